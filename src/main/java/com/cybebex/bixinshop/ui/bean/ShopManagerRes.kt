package com.cybebex.bixinshop.ui.bean

/**
 * The merchant's shops (shopSome), as shop management shows and edits them. business_status: 0
 * pending review, 1 rejected, 2 resting, 3 open, 4 taken down for a violation, 5 expired, 6 fee due.
 * The shop's application: s_type "0" door-to-door, "1" in-store; examine_status "0" normal review,
 * "1" fast; created_at when it was sent.
 */
data class ShopManagerRes(
    val data: MutableList<Data>
) {
    data class Data(
        val id: Int,
        val shop_name: String,
        val distinguish: String,
        val city: String,
        val address: String,
        val expiration_at: String,
        val cover: String,
        val photos: MutableList<String>,
        val intro: String,
        val phone: String,
        val range: String,
        val business_hours: String,
        val business_status: Int,
        val records: List<ModificationBean.Data>,
        val s_type: String,
        val examine_status: String,
        val created_at: String
    )
}
