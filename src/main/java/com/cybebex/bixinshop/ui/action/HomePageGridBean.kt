package com.cybebex.bixinshop.ui.action

/** A cell of the home page's shortcut grid. */
data class HomePageGridBean(val iconRes: Int, val title: String)
