/*
 * Holds a response's status fields, each nullable and starting as null.
 */
package com.cybebex.bixinshop.ui.localnews

open class NewsBasicRes {
    val code: Int? = null
    val msg: String? = null
    val result: Int? = null
    val status: String? = null
}
