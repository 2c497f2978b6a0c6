/*
 * Fills a message row with the sender's avatar, nickname, content and time, plus the message's
 * photo. Both images are loaded by Glide with 15 px rounded corners, and both fall back to the
 * default user head.
 */
package com.cybebex.bixinshop.ui.localnews.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.ui.localnews.NewsMessageRes
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class NewsMessageAdapter(id: Int, data: MutableList<NewsMessageRes>) :
    BaseQuickAdapter<NewsMessageRes, BaseViewHolder>(id, data) {
    /**
     * helper and item must not be null, because the !! operators throw on null before anything is
     * bound.
     */
    override fun convert(helper: BaseViewHolder?, item: NewsMessageRes?) {
        Glide.with(mContext)
            .load(item!!.from_user.head)
            .placeholder(R.mipmap.user_default_head)
            .bitmapTransform(RoundedCornersTransformation(Glide.get(mContext).bitmapPool, 15, 0))
            .error(R.mipmap.user_default_head)
            .into(helper!!.getView<ImageView>(R.id.news_msg_head))
        helper.setText(R.id.news_msg_nickname, item.from_user.nickname)
        helper.setText(R.id.news_msg_content, item.content)
        helper.setText(R.id.news_msg_time, item.created_at)
        // The message photo uses the same default-head placeholder and error image as the avatar.
        Glide.with(mContext)
            .load(item.photo)
            .placeholder(R.mipmap.user_default_head)
            .bitmapTransform(RoundedCornersTransformation(Glide.get(mContext).bitmapPool, 15, 0))
            .error(R.mipmap.user_default_head)
            .into(helper.getView<ImageView>(R.id.news_msg_img))
    }
}
