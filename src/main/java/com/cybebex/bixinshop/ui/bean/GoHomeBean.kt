/*
 * Immutable data class pairing a String content with an Int id.
 */
package com.cybebex.bixinshop.ui.bean

data class GoHomeBean(
    val content: String,
    val id: Int
)
