/*
 * Binds each image URL in the list to the row's item_img through Glide, rounding it with
 * GlideRoundTransform at 20f.
 */
package com.cybebex.bixinshop.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.utils.GlideRoundTransform

/**
 * 评论图片适配器
 */
class EvaluateImaAdapter(layoutResId: Int, data: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        // Placeholder and error share one image, so a slow load and a failed load look the same in
        // the row.
        Glide.with(mContext).load(item)
            .bitmapTransform(GlideRoundTransform(mContext, 20f))
            .placeholder(R.mipmap.default_image)
            .error(R.mipmap.default_image)
            .into(helper!!.getView<ImageView>(R.id.item_img))

    }

}
