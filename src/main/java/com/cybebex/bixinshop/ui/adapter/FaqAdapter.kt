/*
 * Fills each FAQ row with its title and content, then shows or hides the content from the item's
 * expand flag and swaps the arrow icon to match.
 */
package com.cybebex.bixinshop.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.response.FAQBean

/**
 * FAQ 适配器
 */
class FaqAdapter(layoutId: Int, dataList: List<FAQBean.DataBean>):
    BaseQuickAdapter<FAQBean.DataBean, BaseViewHolder>(layoutId, dataList) {
    override fun convert(helper: BaseViewHolder?, item: FAQBean.DataBean) {
        // Taps on faq_layout go to the adapter's child-click listener; convert only reads expand
        // and never changes it, so the row changes only after expand changes and the row is bound
        // again.
        helper!!.addOnClickListener(R.id.faq_layout)
        helper.setText(R.id.faq_title, item.title)
        helper.setText(R.id.faq_content,item.content)
        if (item.expand){
           helper.setImageResource(R.id.faq_img, R.mipmap.faq_right_unicon);
           helper.setGone(R.id.faq_content, true);
        }else{
           helper.setImageResource(R.id.faq_img, R.mipmap.faq_right_icon);
           helper.setGone(R.id.faq_content, false);
        }

    }
}
