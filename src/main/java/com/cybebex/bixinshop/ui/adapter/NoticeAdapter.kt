/*
 * Binds each notice to a row showing its title and ctime, then styles the row as read or unread
 * from is_look. Read rows get grey text, read icons and a hidden new-notice marker. Unread rows
 * get a black title, a grey_500 time, unread icons and a visible marker.
 */
package com.cybebex.bixinshop.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.ui.bean.NoticeBean

/**
 * 消息列表适配器
 */
class NoticeAdapter(layoutResId: Int, data: List<NoticeBean.Data>)
    : BaseQuickAdapter<NoticeBean.Data, BaseViewHolder>(layoutResId, data){
    override fun convert(helper: BaseViewHolder?, item: NoticeBean.Data?) {
        // item is forced non-null here; the title view is fetched again below only to set its
        // colour.
        helper!!.setText(R.id.notice_item_title,item!!.title)
        val isRead = helper.getView<ImageView>(R.id.is_read)
        val newNotice = helper.getView<ImageView>(R.id.new_notice)
        val noticeTimeView = helper.getView<ImageView>(R.id.notice_item_time_icon)
        val noticeTitle = helper.getView<TextView>(R.id.notice_item_title)
        val timeView = helper.getView<TextView>(R.id.item_data_time)
        timeView.text = item.ctime
        // Only is_look equal to 1 counts as read, so 0 or any other value takes the unread branch.
        // Each branch sets all five styled views, so a recycled row never keeps the look of the
        // notice it showed before.
        if (item.is_look==1){
           isRead.setImageResource(R.mipmap.notice_read)
           noticeTitle.setTextColor(Color.parseColor("#A6A6A6"))
           timeView.setTextColor(Color.parseColor("#CCCCCC"))
           noticeTimeView.setImageResource(R.mipmap.notice_time_read)
           newNotice.visibility = View.GONE
        }else{
           isRead.setImageResource(R.mipmap.notice_unread)
           noticeTitle.setTextColor(Color.BLACK)
           timeView.setTextColor(ContextCompat.getColor(mContext,R.color.grey_500))
           noticeTimeView.setImageResource(R.mipmap.notice_time_unread)
           newNotice.visibility = View.VISIBLE
        }

    }

}
