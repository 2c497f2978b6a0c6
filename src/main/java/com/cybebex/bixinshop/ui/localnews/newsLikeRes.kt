package com.cybebex.bixinshop.ui.localnews

/**
 * @Description  : 本地新闻点赞大拇指 相应数据 数据类
 */

data class newsLikeRes(
    var num: String,
    var type: String
)
