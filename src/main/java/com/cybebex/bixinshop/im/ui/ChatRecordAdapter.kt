/*
 * Shows the logged-in user's conversations in a BaseQuickAdapter list and opens a chat when one is
 * tapped. The click listener set in init hands the tapped record to openChat. openChat clears that
 * record's unread count in ChatDBManger, stores the other user's uid as the current chat and
 * starts ChatActivity with their name and avatar. Clearing the count posts the record change
 * event, so the list can reload with the badge gone.
 */
package com.cybebex.bixinshop.im.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.im.db.ChatDBManger
import com.cybebex.bixinshop.im.module.ChatRecordDB
import com.cybebex.bixinshop.utils.DateUtils
import com.cybebex.bixinshop.utils.PreferenceHelper
import jp.wasabeef.glide.transformations.CropCircleTransformation

/**
 * The conversations in the messages tab: avatar, name, last message, time and the unread count.
 * Tapping one clears its unread count and opens the chat with that user.
 */
class ChatRecordAdapter(layoutResId: Int, data: MutableList<ChatRecordDB>) :
    BaseQuickAdapter<ChatRecordDB, BaseViewHolder>(layoutResId, data) {

    init {
        // A position with no item ends the click without opening anything.
        setOnItemClickListener { _, view, position -> openChat(view, getItem(position) ?: return@setOnItemClickListener) }
    }

    override fun convert(helper: BaseViewHolder, item: ChatRecordDB) {
        Glide.with(mContext)
            .load(item.head)
            .bitmapTransform(CropCircleTransformation(Glide.get(mContext).bitmapPool))
            .error(R.mipmap.user_default_head)
            .placeholder(R.mipmap.user_default_head)
            .into(helper.getView<ImageView>(R.id.record_head))
        helper.setText(R.id.record_name, item.nickname)
        helper.setText(R.id.record_msg, item.lastMsg)
        helper.setText(R.id.record_time, DateUtils().getTimeFormat(item.time))
        // Counts above 99 are capped in the badge: 120 shows "99+", and 7 shows "7".
        helper.setText(R.id.record_unread, if (item.unread > 99) "99+" else item.unread.toString())
        // The badge shows only for a count above zero; otherwise it is removed from the layout.
        helper.setGone(R.id.record_unread, item.unread > 0)
    }

    private fun openChat(view: View, item: ChatRecordDB) {
        // Mode 1 with count 0 sets the unread count to zero rather than subtracting from it.
        ChatDBManger.getInstance().updateRecordNum(PreferenceHelper.getString("uid", ""), item.id, 0, 1)
        // fromUid must be a decimal number here, or toInt throws.
        ConfigServerInterface.currChat = item.fromUid.toInt()
        val intent = Intent(view.context, ChatActivity::class.java)
        intent.putExtra("fNAME", item.nickname)
        intent.putExtra("fHead", item.head)
        intent.putExtra("LoginFrom", "user")
        view.context.startActivity(intent)
    }
}
