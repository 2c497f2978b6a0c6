/*
 * Shows a list of users, each with a circular avatar, a nickname and one of two follow buttons
 * chosen by isFollow; taps on either button go to the adapter's child-click listener.
 */
package com.cybebex.bixinshop.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.ui.bean.MyFansBean
import jp.wasabeef.glide.transformations.CropCircleTransformation

/**
 * 互相关注适配器
 */
class MyLikAdapter(layoutResId: Int, data: List<MyFansBean>) :
    BaseQuickAdapter<MyFansBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: MyFansBean) {
        // The avatar skips Glide's memory cache, so each bind loads it again instead of reusing a
        // bitmap already held in memory.
        Glide.with(mContext)//glide加载图片
            .load(item.head)
            .bitmapTransform(CropCircleTransformation(Glide.get(mContext).bitmapPool))
            .skipMemoryCache(true)
            .error(R.mipmap.user_default_head)
            .placeholder(R.mipmap.user_default_head)
            .into(helper.getView<ImageView>(R.id.chat_cover))
        helper.setText(R.id.chat_name,item.nickname )
        // The two setGone calls take opposite values, so exactly one of chat_follow and
        // chat_unFollow is visible; isFollow true shows chat_follow.
        helper.setGone(R.id.chat_follow, item.isFollow)
        helper.setGone(R.id.chat_unFollow,!item.isFollow)
        helper.addOnClickListener(R.id.chat_follow)
        helper.addOnClickListener(R.id.chat_unFollow)
    }
}
