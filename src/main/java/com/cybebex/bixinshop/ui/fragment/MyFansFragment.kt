/*
 * Shows the user's fans as a paged RecyclerView inside a SmartRefreshLayout with pull-to-refresh
 * and load-more. A page counter and a list shared with the adapter hold the state. Becoming
 * visible, refreshing, or completing a follow change resets to page 1 and replaces the list, while
 * load-more increments the page and appends. Tapping a child view in a row opens a confirm dialog,
 * and confirming posts the follow change and then reloads from page 1.
 */
package com.cybebex.bixinshop.ui.fragment

import android.app.Dialog
import android.graphics.Point
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseFragment
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.net.DialogCallback
import com.cybebex.bixinshop.net.JsonCallBack2
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.adapter.MyLikAdapter
import com.cybebex.bixinshop.ui.bean.ChangeFollowStatus
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.ui.bean.MyFansBean
import com.cybebex.bixinshop.ui.widget.RoundButton
import com.cybebex.bixinshop.utils.PreferenceHelper

class MyFansFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged instead of being reassigned.
     */
    var list: MutableList<MyFansBean> = ArrayList()
    var adapter = MyLikAdapter(R.layout.like_list_item, list)
    /**
     * The page number is 1-based and is sent as the "page" parameter.
     */
    var page = 1

    override fun isUseDefaultTitleLayout(): Boolean {
        return false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Every time the fragment becomes visible, the first page is fetched again and replaces
        // the current rows.
        if (isVisibleToUser) {
            page = 1
            getData(false)
        }
    }

    override fun initViews() {
        view!!.findViewById<SmartRefreshLayout>(R.id.like_fresh).setEnableRefresh(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.like_fresh).setEnableLoadMore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.like_fresh).setOnLoadMoreListener(this)
        view!!.findViewById<SmartRefreshLayout>(R.id.like_fresh).setOnRefreshListener(this)
        view!!.findViewById<RecyclerView>(R.id.like_recycler).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.like_recycler).adapter = adapter
        // Type 1 is passed for a row that is already followed, so the dialog asks to unfollow;
        // type 0 asks to follow. Both use the row's id.
        adapter.setOnItemChildClickListener { adapter, view, i ->
            cancelLikeDialog(if (list[i].isFollow) 1 else 0, list[i].id)
        }
    }

    private fun getData(loadMore: Boolean) {
        val params = LinkedHashMap<String, String>()
        val token = PreferenceHelper.getString("api_token", "")
        params["api_token"] = token
        params["page"] = page.toString()

        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().myFans, this, params, object : JsonCallBack2<LzyResponse<List<MyFansBean>>>() {
            public override fun onSuccess(response: Response<LzyResponse<List<MyFansBean>>>) {
                // A refresh replaces the rows and a load-more appends them; for example, page 2's
                // results are added after the page 1 rows.
                if (!loadMore) {
                    list.clear()
                }
                list.addAll(response.body().data)
                adapter.notifyDataSetChanged()
            }


            // Both spinners are stopped in onFinish rather than onSuccess, so pull-to-refresh and
            // load-more also end when the request fails.
            override fun onFinish() {
                super.onFinish()
                view!!.findViewById<SmartRefreshLayout>(R.id.like_fresh).finishLoadMore()
                view!!.findViewById<SmartRefreshLayout>(R.id.like_fresh).finishRefresh()
            }
        })
    }

    /**
     * type only chooses the dialog's message; id is the value sent as follow_uid when the user
     * confirms.
     */
    private fun cancelLikeDialog(type: Int, id: Int) {
        val dialog = Dialog(activity!!)
        val inflater = layoutInflater
        var params: WindowManager.LayoutParams?
        val dialogView = inflater.inflate(R.layout.common_sure_dialog, null)!!
        // The dialog cannot be dismissed with Back or an outside tap, so only the cancel and
        // confirm buttons close it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val dialogWindow = dialog.window
        if (dialogWindow != null) dialogWindow.setBackgroundDrawableResource(R.color.transparent)
        dialog.setContentView(dialogView)
        dialog.show()
        val size = Point()
        activity!!.windowManager.defaultDisplay.getSize(size)
        // The window attributes are changed after show(). The width is 70% of the display width
        // (for example, 1080 px gives 756) and the height wraps the content.
        params = if (dialog.window != null) dialog.window!!.attributes else null
        if (params != null) params.width = (size.x * 0.7).toInt()
        if (params != null) params.height = WindowManager.LayoutParams.WRAP_CONTENT
        if (dialog.window != null) dialog.window!!.attributes = params
        (dialogView.findViewById<View>(R.id.dialog_title) as TextView).text = if (type == 0) "确定关注该用户吗?" else "确定不再关注该用户吗?"
        dialogView.findViewById<View>(R.id.dialog_cancel).setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        val sureDialogBtn = dialogView.findViewById<View>(R.id.dialog_sure) as RoundButton
        sureDialogBtn.text = "确定"
        sureDialogBtn.setOnClickListener {
            // The request starts before the dialog is dismissed; it runs asynchronously, so the
            // dialog closes at once.
            changeFollowStatus(id)
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    //取消/关注他人
    private fun changeFollowStatus(shopId: Int) {
        val stringHashMap: MutableMap<String, String> = LinkedHashMap()
        val token: String = PreferenceHelper.getString("api_token", "")
        stringHashMap["api_token"] = token
        // Follow and unfollow use the same endpoint, and the request carries no type, only the
        // target user's id.
        stringHashMap["follow_uid"] = shopId.toString()
        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().changeFollowStatus, this, stringHashMap, object : DialogCallback<LzyResponse<ChangeFollowStatus>>(activity) {
            public override fun onSuccess(response: Response<LzyResponse<ChangeFollowStatus>>) {
                // Reloading from page 1 shows the new follow state but drops any later pages that
                // had been loaded.
                page = 1
                getData(false)
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getData(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is incremented before the request, so the fetch asks for the next page and its
        // rows are appended.
        page++
        getData(true)
    }

    override fun getChildInflateLayout(): Int {
        return R.layout.fragment_my_fans
    }

    companion object {
        fun newInstance(): MyFansFragment {
            return MyFansFragment()
        }
    }
}
