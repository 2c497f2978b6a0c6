/*
 * Immutable holder of the app_id, mch_id, nonce_str, package_str, prepay_id, sign and integer
 * timestamp values.
 */
package com.cybebex.bixinshop.ui.bean

data class  WXResponse(
        val app_id: String,
        val mch_id: String,
        val nonce_str: String,
        val package_str: String,
        val prepay_id: String,
        val sign: String,
        val timestamp: Int)
