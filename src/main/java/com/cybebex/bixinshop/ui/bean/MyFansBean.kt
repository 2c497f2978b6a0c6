package com.cybebex.bixinshop.ui.bean

// 关注 / 粉丝列表的一行：对方的 uid、头像、昵称，以及我是否关注了对方
data class MyFansBean(
    val id: Int,
    val head: String,
    val nickname: String,
    val isFollow: Boolean
)
