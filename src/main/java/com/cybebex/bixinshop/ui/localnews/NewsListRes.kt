/*
 * Holds one local-news post: its text, counts, photos and author, plus its comments, each with its
 * own author type.
 */
package com.cybebex.bixinshop.ui.localnews

/**
 * Only isLike, like_num, photos and is_vip are var, so only those can change on an existing
 * instance.
 */
data class NewsListRes(

    val city: String,
    val comment_num: String,
    val content: String,
    val fake_like_num : Int,
    val id : Int,
    var isLike : Int,
    var like_num : String,
    var photos: List<String?>,
    val share_num: Int,
    val own : Int,
    val comments: List<Comments>,
    val created_at: String,
    val role: Int,
    var is_vip: Int,
    val user: User,

    ) {
    data class User(
        val head: String,
        val id: Int,
        val nickname: String
    )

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
        /**
         * Unlike the outer NewsListRes.User, this adds vip_end_time, and the two types are not
         * interchangeable.
         */
        data class User(
            val head: String,
            val id: Int,
            val nickname: String,
            val vip_end_time: Int
        )
    }

}
