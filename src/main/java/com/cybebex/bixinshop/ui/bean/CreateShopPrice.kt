/*
 * Immutable data class; activity_end is a Long, and item holds Item entries.
 */
package com.cybebex.bixinshop.ui.bean

data class CreateShopPrice(
    val activity_end: Long,
    val already_buy: Int,
    val is_activity: Int,
    val item: List<Item>
)
