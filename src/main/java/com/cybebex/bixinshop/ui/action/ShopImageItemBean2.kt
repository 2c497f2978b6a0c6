package com.cybebex.bixinshop.ui.action

/**
 * EventBus event of ShopGridImageAdapter3: a tap on the photo at pos (isImage) or on its delete
 * button (!isImage).
 */
data class ShopImageItemBean2(var pos: Int,
                              val isImage: Boolean)
