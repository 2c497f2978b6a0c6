/*
 * Data class with one mutable String property that can be reassigned.
 */
package com.cybebex.bixinshop.ui.bean

data class EmptyBean(
    var data: String
)
