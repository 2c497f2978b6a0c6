package com.cybebex.bixinshop.ui.bean

/** The user of a login reply (userLogin's data); LoginActivity reads it by position. */
data class LoginRes(
        val api_token: String,
        val nickname: String,
        val avatar: String,
        val mobile: String,
        val realname: String,
        val username: String,
        val user_id: Int
)
