/*
 * Loads, once, the shop's block reason and time together with its list of appeal requests, and
 * shows the requests in a BaseQuickAdapter built inline. The applies list is the adapter's data,
 * so the callback clears and refills it before notifying.
 */
package com.cybebex.bixinshop.ui.activity.newpage

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.net.JsonCallBack
import com.cybebex.bixinshop.net.NetFactoryUtils
import com.cybebex.bixinshop.ui.bean.ApplyShowBean
import com.cybebex.bixinshop.ui.bean.LzyResponse
import kotlinx.android.synthetic.main.activity_apply_record.*

/**
 * 申请记录: why the shop is blocked, and its requests to lift the block with the platform's
 * replies (getShopExamine).
 */
class ApplyRecordActivity : BaseActivity() {

    private val applies = mutableListOf<ApplyShowBean.Apply>()
    private val adapter = object : BaseQuickAdapter<ApplyShowBean.Apply, BaseViewHolder>(R.layout.apply_record_item, applies) {
        override fun convert(helper: BaseViewHolder, item: ApplyShowBean.Apply) {
            // Each request shows its time and reason. With no replies the row reads 等待平台处理;
            // otherwise there is one line per reply as name：content, so two replies give "A：x" and
            // "B：y" on separate lines.
            helper.setText(R.id.apply_time, item.created_at)
                .setText(R.id.apply_reason, item.reason)
                .setText(R.id.apply_reply, if (item.replies.isEmpty()) "等待平台处理"
                    else item.replies.joinToString("\n") { it.name + "：" + it.content })
        }
    }

    override fun initViews() {
        setTitleMiddleText("申请记录")
        apply_recycler.layoutManager = LinearLayoutManager(this)
        apply_recycler.adapter = adapter
        NetFactoryUtils.getShopExamine(this, object : JsonCallBack() {
            override fun success(json: String) {
                val res: LzyResponse<ApplyShowBean> =
                    Gson().fromJson(json, object : TypeToken<LzyResponse<ApplyShowBean>>() {}.type)
                // A reply without data returns early, leaving the header texts and the list as
                // they were.
                val data = res.data ?: return
                disabled_reason.text = data.disabled.disabled_reason
                disabled_time.text = data.disabled.disabled_at
                applies.clear()
                applies.addAll(data.apply)
                adapter.notifyDataSetChanged()
            }

            // A failed request is ignored, and the screen stays empty.
            override fun error() {
            }
        })
    }

    override fun getChildInflateLayout(): Int = R.layout.activity_apply_record
}
