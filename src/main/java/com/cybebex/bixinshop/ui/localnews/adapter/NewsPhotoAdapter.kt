/*
 * Shows one photo URL per grid cell, with 15 px rounded corners and default_image as both the
 * placeholder and the error image.
 */
package com.cybebex.bixinshop.ui.localnews.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybebex.bixinshop.R
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class NewsPhotoAdapter(layout: Int, data: List<String?>) :
    BaseQuickAdapter<String, BaseViewHolder>(layout, data) {

    /**
     * item is handed to Glide as it is, so a null or unloadable URL ends in the error image.
     */
    override fun convert(helper: BaseViewHolder?, item: String?) {
        Glide.with(mContext)
            .load(item)
            .placeholder(R.mipmap.default_image)
            .bitmapTransform(RoundedCornersTransformation(Glide.get(mContext).bitmapPool, 15, 0))
            .error(R.mipmap.default_image)
            .into(helper?.getView<ImageView>(R.id.item_img))
    }
}
