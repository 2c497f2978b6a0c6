/*
 * Holds a list of Apply entries, each carrying its own Reply list, together with a single Disabled
 * record.
 */
package com.cybebex.bixinshop.ui.bean

data class ApplyShowBean(val apply: List<Apply>, val disabled: Disabled) {
    data class Disabled(
        val disabled_at: String,
        val disabled_reason: String,
        val id: Int,
        val is_disabled: Int
    )

    data class Apply(
        val business_id: Int,
        val business_name: String,
        val created_at: String,
        val disabled_at: String,
        val id: Int,
        val is_read: Int,
        val photos: List<String>,
        val reason: String,
        val replies: List<Reply>
    )

    /**
     * Each Reply points back to its Apply through apply_id, and both types carry their own photos
     * list.
     */
    data class Reply(
        val apply_id: Int,
        val content: String,
        val created_at: String,
        val id: Int,
        val is_reply: Int,
        val name: String,
        val photos: List<String>
    )
}
