package com.cybebex.bixinshop.ui.bean

/**
 * One entry of CreateShopPrice's item list. Nothing in the app reads an entry's fields, so it
 * holds none.
 */
class Item
