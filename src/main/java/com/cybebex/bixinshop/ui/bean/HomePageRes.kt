/*
 * Models the home-page payload as one tree of data classes; the outer type and every nested type
 * implement Serializable, so the whole tree can be serialized together.
 */
package com.cybebex.bixinshop.ui.bean

import java.io.Serializable

data class HomePageRes(
    val agree: Agree,
    val business: Business,
    val notice: List<Notice>,
    val task: Task,
    val violations: List<Violation>,
    val voice_notify_service: Int,
    val msgCount: Int,
    val shopCount: Int
)  : Serializable{
    data class Agree(
        val content: String,
        val id: Int
    ) : Serializable

    /**
     * All fields here are read-only except is_disabled, which can be changed in place after the
     * object is built.
     */
    data class Business(
        val business_name: String,
        val goodsCount: Int,
        val id: Int,
        val money: Double,
        val name: String,
        val orders: Int,
        val views: Int,
        val is_agreement: Int,
        var is_disabled: Int,
        val disabled_reason: String,
        val is_apply: Int
    ) : Serializable

    data class Notice(
        val id: Int,
        val is_look: Int,
        val title: String,
        val type: Int
    ) : Serializable

    data class Task(
        val contract_task: Int,
        val shop_task: Int,
        val goods_task: Int
    ) : Serializable

    /**
     * Same fields as Notice but a separate type, so the two lists cannot be mixed.
     */
    data class Violation(
        val id: Int,
        val is_look: Int,
        val title: String,
        val type: Int
    ) : Serializable
}
