/*
 * Binds each comment of a news detail to a list row: the user's avatar, nickname, creation time
 * and comment text.
 */
package com.cybebex.bixinshop.ui.localnews.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.ui.localnews.NewsDetailRes.Comments

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class NewsCommentAdapter(layout :Int,data :List<Comments>) :BaseQuickAdapter<Comments,BaseViewHolder>(layout,data){
    override fun convert(helper: BaseViewHolder, item: Comments) {
        // Corner radius 15 with margin 0; the default head image shows while loading and again if
        // loading fails.
        Glide.with(mContext).load(item.user.head)
            .placeholder(R.mipmap.user_default_head).bitmapTransform(RoundedCornersTransformation(Glide.get(mContext).bitmapPool, 15, 0))
            .error(R.mipmap.user_default_head)
            .into(helper.getView<ImageView>(R.id.news_user_head))
        helper.setText(R.id.news_user_name,item.user.nickname)
        helper.setText(R.id.news_create_at,item.created_at)
        helper.setText(R.id.news_comment_content,item.content)
    }
}
