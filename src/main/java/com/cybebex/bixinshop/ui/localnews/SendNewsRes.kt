/*
 * Response for posting a news item: extends NewsBasicRes and adds a nested Data payload.
 */
package com.cybebex.bixinshop.ui.localnews

data class SendNewsRes(
    val data: Data
) : NewsBasicRes() {

    /**
     * Fields of the created post, including its photo list.
     */
    data class Data(
        val city: String,
        val content: String,
        val created_at: String,
        val id: Int,
        val photos: List<String>,
        val role: String,
        val updated_at: String,
        val user_id: Int
    )
}
