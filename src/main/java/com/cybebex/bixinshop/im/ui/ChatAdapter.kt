/*
 * Binds each stored chat message to a row that holds both a left and a right bubble, and shows one
 * while hiding the other by message type. Any type other than "1" is drawn as received, on the
 * left, with headUrl as the avatar. Type "1" is drawn on the right with the avatar saved under
 * "userAvatar". The list is the caller's mutable list, read at bind time.
 */
package com.cybebex.bixinshop.im.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.im.module.ChatMessageDB
import com.cybebex.bixinshop.utils.DateUtils
import com.cybebex.bixinshop.utils.PreferenceHelper
import jp.wasabeef.glide.transformations.CropCircleTransformation

/**
 * The messages of one chat: the other user's (type "2") on the left with their avatar, this
 * user's (type "1") on the right with the avatar the chat login brought.
 */
class ChatAdapter(val context: Context, val data: MutableList<ChatMessageDB>, val headUrl: String) :
    RecyclerView.Adapter<ChatAdapter.Holder>() {

    /**
     * Looks up both sides once per row, so binding only toggles and fills them.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.chat_time)
        val left: View = view.findViewById(R.id.chat_left)
        val leftHead: ImageView = view.findViewById(R.id.chat_left_head)
        val leftMsg: TextView = view.findViewById(R.id.chat_left_msg)
        val right: View = view.findViewById(R.id.chat_right)
        val rightHead: ImageView = view.findViewById(R.id.chat_right_head)
        val rightMsg: TextView = view.findViewById(R.id.chat_right_msg)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.chat_message_item, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        val mine = item.type == "1"
        // Every row shows its own time, formatted by DateUtils from the millisecond value.
        holder.time.text = DateUtils().getTimeFormat(item.time)
        // Both sides are set on every bind because recycled rows keep the visibility left by the
        // message they showed before.
        holder.left.visibility = if (mine) View.GONE else View.VISIBLE
        holder.right.visibility = if (mine) View.VISIBLE else View.GONE
        (if (mine) holder.rightMsg else holder.leftMsg).text = item.msg
        // Loads a circle-cropped avatar; the default head image shows while it loads and stays if
        // the load fails.
        Glide.with(context)
            .load(if (mine) PreferenceHelper.getString("userAvatar", "") else headUrl)
            .bitmapTransform(CropCircleTransformation(Glide.get(context).bitmapPool))
            .error(R.mipmap.user_default_head)
            .placeholder(R.mipmap.user_default_head)
            .into(if (mine) holder.rightHead else holder.leftHead)
    }
}
