/*
 * Immutable data class; area_code is an Int while city_code is a String.
 */
package com.cybebex.bixinshop.ui.bean

data class CityInfo(
    val area_code: Int,
    val area_index: String,
    val area_name: String,
    val city_code: String,
    val id: Int,
    val level: Int
)
