/*
 * Immutable holder that wraps a single body string from a response.
 */
package com.cybebex.bixinshop.ui.bean

data class ZFBResponse(
        val body: String
)
