package com.cybebex.bixinshop.ui.action

/**
 * @Description : 拍摄图片、照片列表图横向滚动item数据类
 */
data class ShopImageItemBean(var pos :Int,
                             val isImage :Boolean)
