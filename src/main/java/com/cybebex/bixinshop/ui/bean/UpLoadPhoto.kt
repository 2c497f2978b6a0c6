package com.cybebex.bixinshop.ui.bean

/**
 * An uploaded picture: the server path to send back in later forms.
 */
data class UpLoadPhoto(
    val path: String
)
