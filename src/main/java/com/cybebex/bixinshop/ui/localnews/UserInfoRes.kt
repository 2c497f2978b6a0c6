package com.cybebex.bixinshop.ui.localnews

/**
 * @Description  : 基础信息数据类
 */
data class UserInfoRes(
    val coupon_num: String,
    val head: String,
    val nick: String,
    val nickname_locked: String,
    val result: Int,
    val score: String,
    val sex: String,
    val vip: Int,
    val vip_end_time: String
)
