/*
 * Shows a list of questions that is loaded once when the screen is built, with each answer folded
 * or unfolded in place. The list field is the same object handed to FaqAdapter. The request
 * callback refills it and the click handler flips one row's expand flag, and each is followed by a
 * notify call so the rows redraw.
 */
package com.cybebex.bixinshop.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.lzy.okgo.model.Response
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.net.JsonCallBack2
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.response.FAQBean
import com.cybebex.bixinshop.ui.adapter.FaqAdapter
import kotlinx.android.synthetic.main.activity_faq.*

/**
 * 常见问题: the questions from the server; a tap on a question opens or closes its answer.
 */
class FaqActivity : BaseActivity() {

    // Shared with the adapter, so it is refilled in place; assigning a new list here would leave
    // the adapter holding the old one.
    private val list = mutableListOf<FAQBean.DataBean>()
    private val adapter = FaqAdapter(R.layout.faq_item, list)

    override fun initViews() {
        setTitleMiddleText("常见问题")
        faq_recycler.layoutManager = LinearLayoutManager(this)
        faq_recycler.adapter = adapter
        adapter.setOnItemChildClickListener { _, _, position ->
            list[position].expand = !list[position].expand
            // Only this row is rebound, so every other row keeps its open or closed state.
            adapter.notifyItemChanged(position)
        }
        OkHttpUtils.newGetRequest(ConfigServerInterface.getIntances().RecordCollectionPath + "?s=/Home/Shop/get_faq_list",
            this, object : JsonCallBack2<FAQBean>() {
                override fun onSuccess(response: Response<FAQBean>) {
                    list.clear()
                    list.addAll(response.body().data)
                    adapter.notifyDataSetChanged()
                }
            })
    }

    override fun getChildInflateLayout(): Int = R.layout.activity_faq
}
