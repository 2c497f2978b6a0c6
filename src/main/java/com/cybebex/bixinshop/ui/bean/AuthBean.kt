/*
 * Wraps one Auth in a read-only holder, though Auth's own fields stay mutable.
 */
package com.cybebex.bixinshop.ui.bean

data class AuthBean(
    val auth: Auth
)
