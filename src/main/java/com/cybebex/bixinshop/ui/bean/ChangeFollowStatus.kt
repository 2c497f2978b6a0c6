package com.cybebex.bixinshop.ui.bean

// 关注状态改变
data class ChangeFollowStatus(
    val type:String,
    val status: Boolean
)
