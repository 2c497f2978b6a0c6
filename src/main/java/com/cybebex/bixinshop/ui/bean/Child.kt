/*
 * Immutable data class; equality and copy cover all eight constructor fields.
 */
package com.cybebex.bixinshop.ui.bean

data class Child(
    val hht: Int,
    val id: Int,
    val img: String,
    val pid: Int,
    val recommend: Int,
    val recommend2: Int,
    val sort: Int,
    val title: String
)
