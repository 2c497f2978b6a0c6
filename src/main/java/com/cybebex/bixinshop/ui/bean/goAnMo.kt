/*
 * Immutable holder of three integers: code, status and result.
 */
package com.cybebex.bixinshop.ui.bean

data class goAnMo(
        val code: Int,
        val status: Int,
        val result: Int
)
