/*
 * Immutable data class of three Int fields, compared by value.
 */
package com.cybebex.bixinshop.ui.bean

data class CompanyAuth(
    val id: Int,
    val is_business: Int,
    val is_pass: Int
)
