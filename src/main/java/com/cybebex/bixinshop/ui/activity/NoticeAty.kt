/*
 * Shows a paged list of one of two kinds of entry. The kind is picked by the "type" intent extra:
 * 0 selects one kind, any other value selects the other. The same value sets the titles and the
 * empty-state text. limit is the page number sent with each request. Refresh and onRestart set it
 * to 1 and load-more raises it. getNoticeList's callback replaces data on page 1, appends to it on
 * later pages, and then notifies the adapter. The adapter is built over this same mutable list, so
 * rows must be changed in place rather than by assigning a new list. Tapping a row opens a web
 * view with that row's id.
 */
package com.cybebex.bixinshop.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lzy.okgo.model.Response
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.net.DialogCallback
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.adapter.NoticeAdapter
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.ui.bean.NoticeBean
import com.cybebex.bixinshop.utils.PreferenceHelper
import kotlinx.android.synthetic.main.model_notice_aty.*

class NoticeAty :BaseActivity(), OnRefreshListener, OnLoadMoreListener{
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
    var noticeAdapter: NoticeAdapter? = null
    var data = mutableListOf<NoticeBean.Data>()
    // One-based page number, sent as the "page" parameter. It is not a page size.
    var limit = 1
    private var type = -1
    override fun initViews() {
        type = intent.getIntExtra("type", -1)
        public_title_center.text = if (type == 0) "公告列表" else "违规列表"
        notice_fresh.setOnRefreshListener(this)
        notice_fresh.setOnLoadMoreListener(this)
        getNoticeList()
        notice_recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        noticeAdapter = NoticeAdapter(R.layout.notice_item_adapter, data)
        notice_recycler.adapter = noticeAdapter
        // The position indexes straight into data because the adapter displays that same list.
        noticeAdapter!!.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(this, CommonWebViewAct::class.java).putExtra("id", data[position].id.toString())
                .putExtra(CommonWebViewAct.TITLE, if (type == 0) "公告详情" else "违规详情"))
        }
        back_icon.setOnClickListener {
            this.onBackPressed()
        }
    }

    override fun getChildInflateLayout(): Int {
        return R.layout.model_notice_aty
    }

    // Reloads from page 1, which replaces the rows.
    override fun onRestart() {
        super.onRestart()
        limit = 1
        getNoticeList()
    }

    override fun isUseDefaultTitleLayout(): Boolean {
        return false
    }

    // Used for an empty first page and for an error on the first page. It hides the list and
    // stops further load-more.
    fun setEmptyView() {
        notice_fresh.finishLoadMoreWithNoMoreData()
        notice_fresh.finishRefresh()
        notice_recycler.visibility = View.GONE
        empty_view.visibility = View.VISIBLE
        empty_view_icon.setImageResource(R.mipmap.notice_empty_defalut)
        empty_text.text = if (type == 0) "暂无公告" else "暂无违规"
    }

    private fun getNoticeList() {
        val mMap = mutableMapOf<String, String>()
        // Falls back to an empty token when none is stored, and sends it as is.
        val api_token = PreferenceHelper.getString("api_token", "")
        mMap["api_token"] = api_token
        mMap["page"] = limit.toString()
        mMap["type"] = type.toString()

        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().NOTICE, this, mMap,
            object : DialogCallback<LzyResponse<NoticeBean>>(this) {
                override fun onSuccess(response: Response<LzyResponse<NoticeBean>>?) {
                    val body = response!!.body().data
                    // Only an empty first page shows the empty view. An empty later page goes to
                    // the else branch and adds nothing. limit stays advanced, so after an empty
                    // page 3 the next load-more asks for page 4.
                    if (body.data.isEmpty() && limit == 1) {
                        setEmptyView()
                    } else {
                        // Clearing on page 1 stops a refresh or onRestart from duplicating rows
                        // already shown.
                        if (limit == 1) {
                            data.clear()
                            data.addAll(body.data)
                        } else
                            data.addAll(body.data)
                        // Undoes an earlier setEmptyView. Without this, rows loaded after an empty
                        // first page would stay hidden.
                        notice_recycler.visibility = View.VISIBLE
                        empty_view.visibility = View.GONE
                        noticeAdapter!!.notifyDataSetChanged()
                    }
                }

                // Runs after success and after error alike. It stops both indicators whichever
                // gesture started the request.
                override fun onFinish() {
                    super.onFinish()
                    notice_fresh.finishRefresh()
                    notice_fresh.finishLoadMore()
                }

                override fun onError(response: Response<LzyResponse<NoticeBean>>?) {
                    super.onError(response)
                    // A failed later page keeps the rows shown and is asked for again next time.
                    if (limit > 1) limit-- else setEmptyView()
                }
            })
    }
    // Pull-to-refresh restarts at page 1, so the success callback replaces the rows.
    override fun onRefresh(refreshlayout: RefreshLayout) {
        limit = 1
        getNoticeList()
    }

    // Raised before the request, so after page 2 the next call asks for page 3. The error callback
    // steps it back if that page fails.
    override fun onLoadMore(refreshlayout: RefreshLayout) {
        limit++
        getNoticeList()
    }
}
