/*
 * Holds one message tied to a moment_id, with its text, timestamp, photo and sending user.
 */
package com.cybebex.bixinshop.ui.localnews

data class NewsMessageRes(
    val content: String,
    val created_at: String,
    val from_user: FromUser,
    val from_user_id: Int,
    val id: Int,
    val moment_id: Int,
    val photo: String
) {
    data class FromUser(
        val head: String,
        val id: Int,
        val nickname: String,
        val vip_end_time: Int
    )
}
