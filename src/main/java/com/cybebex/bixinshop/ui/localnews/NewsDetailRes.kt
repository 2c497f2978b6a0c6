/*
 * Models one news moment's detail together with its comments as data classes, where each comment
 * and the moment carry their own nested user record. Only like_num and isLike on the moment are
 * var, so those two can change on the existing object, while other values change only by copying.
 */
package com.cybebex.bixinshop.ui.localnews

data class NewsDetailRes(
    val comments: List<Comments>,
    val moment: Moment
) {
    data class Comments(
        val content: String,
        val created_at: String,
        val deleted_at: Any,
        val id: Int,
        val moments_id: Int,
        val own: Int,
        val updated_at: String,
        val user: User,
        val user_id: Int
    ) {
        data class User(
            val head: String,
            val id: Int,
            val nickname: String,
            val vip_end_time: Int
        )
    }

    /**
     * The comment, like and fake like counts are strings, but share_num is an Int.
     */
    data class Moment(
        val city: String,
        val comment_num: String,
        val content: String,
        val created_at: String,
        val deleted_at: Any,
        val fake_like_num: String,
        val hide: Int,
        val id: Int,
        val is_vip: Int,
        val lat: String,
        var like_num: String,
        val lng: String,
        val photos: List<String>,
        val role: Int,
        val share_num: Int,
        val updated_at: String,
        val user: User,
        val user_id: Int,
        val own: Int,
        var isLike: Int
    ) {
        data class User(
            val head: String,
            val id: Int,
            val nickname: String,
            val vip_end_time: Int
        )
    }
}
