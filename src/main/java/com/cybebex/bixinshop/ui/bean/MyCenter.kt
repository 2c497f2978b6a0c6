package com.cybebex.bixinshop.ui.bean

/** The Mine tab's profile (MyCenter): the user, and whether the shop agreement is signed (1). */
data class MyCenter(val is_agreement: Int, val user: User) {
    data class User(val name: String, val avatar: String)
}
