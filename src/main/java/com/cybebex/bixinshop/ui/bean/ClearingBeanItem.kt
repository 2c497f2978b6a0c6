/*
 * Groups a list of Data records under a key with a sum; only isChooseAll is mutable and defaults
 * to false.
 */
package com.cybebex.bixinshop.ui.bean

data class ClearingBeanItem(
    val datas: List<Data>,
    val key: String,
    val sum: Double,
    var isChooseAll: Boolean = false
) {
    data class Data(
        val create_time: String,
        val id: Int,
        val label: String,
        val order_number: String,
        val pay_time: String,
        val shop_name: String,
        val total_cny: Double,
    )
}
