/*
 * Holds one authentication record as read-only values, mostly strings, including timestamps and
 * photo fields.
 */
package com.cybebex.bixinshop.ui.bean

/**
 * Unlike Auth, it is not Serializable, and every field is a non-null val.
 */
data class AuthShowBean(
    val account: String,
    val business_ids: String,
    val business_name: String,
    val business_photo: String,
    val created_at: String,
    val examin_at: String,
    val id: Int,
    val id_card: String,
    val idcard_back: String,
    val idcard_front: String,
    val idcard_hold: String,
    val is_business: Int,
    val is_pass: Int,
    val not_pass_reason: String,
    val tel: String,
    val true_name: String,
    val uid: Int,
    val auth_photo: String,
    val face_photo: String
)
