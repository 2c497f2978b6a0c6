package com.cybebex.bixinshop.ui.bean

/** One page of notices or violations (NOTICE). */
data class NoticeBean(val data: List<Data>) {
    data class Data(
        val id: Int,
        val title: String,
        val ctime: String,
        val is_look: Int
    )
}
