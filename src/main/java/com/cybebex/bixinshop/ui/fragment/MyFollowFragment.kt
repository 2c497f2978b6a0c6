/*
 * Shows a paged list of the users the current user follows, and lets the user unfollow one from a
 * confirm dialog. Each load posts the stored api_token and the current page to the myFollow
 * endpoint, then either replaces or extends the shared list that the adapter draws from.
 * Pull-to-refresh, the tab becoming visible and a finished unfollow all reset to page 1 and
 * replace the list, while load-more steps the page forward and appends. The page counter and the
 * list are the only state shared between these paths.
 */
package com.cybebex.bixinshop.ui.fragment

import android.app.Dialog
import android.graphics.Point
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.model.Response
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
import kotlinx.android.synthetic.main.fragment_my_like.*
import java.util.ArrayList
import java.util.LinkedHashMap

class MyFollowFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    /**
     * This is the same list object the adapter was built with, so it is changed in place and
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter drawing the
     * old one.
     */
    var  list: MutableList<MyFansBean> = ArrayList()
    var  adapter: MyLikAdapter = MyLikAdapter(R.layout.like_list_item, list)
    /**
     * This is the 1-based page sent with the next request: onLoadMore raises it before requesting,
     * and onError lowers it back.
     */
    var page=1

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser){
            page=1
            getData(false)
        }
    }
    override fun initViews() {
        like_fresh.setEnableRefresh(true);
        like_fresh.setEnableLoadMore(true);//是否启用加载功能
        like_fresh.setOnLoadMoreListener(this);
        like_fresh.setOnRefreshListener(this);
        like_recycler.setLayoutManager(LinearLayoutManager(activity))
        like_recycler.setAdapter(adapter)
        // The position from the adapter indexes straight into list, because both hold the same
        // object.
        adapter.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any?, BaseViewHolder?>,
                view: View?,
                position: Int
            ) {
                cancelLikeDialog(list.get(position).id)
            }

        })
    }

    /**
     * isLoadMore picks between append and replace: on page 2 the new rows are added after page
     * 1's, while on page 1 they replace everything.
     */
    private fun getData(isLoadMore : Boolean) {
        val params = LinkedHashMap<String, String>()
        val api_token=PreferenceHelper.getString("api_token","")
        params["api_token"]=api_token
        params["page"] =page.toString()
        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().myFollow,
            this,params,object : JsonCallBack2<LzyResponse<List<MyFansBean>>>(){
                override fun onSuccess(response: Response<LzyResponse<List<MyFansBean>>>) {
                    if (!isLoadMore)
                        list.clear()
                    list.addAll(response.body().data)
                    adapter.notifyDataSetChanged()
                }

                // A failed load-more leaves the page number where it was, so the page comes again.
                override fun onError(response: Response<LzyResponse<List<MyFansBean>>>) {
                    super.onError(response)
                    if (isLoadMore) page--
                }

                // This runs after both success and error, and it stops both indicators whichever
                // gesture started the load.
                override fun onFinish() {
                    super.onFinish()
                    like_fresh.finishLoadMore()
                    like_fresh.finishRefresh()
                }
            })
    }

    /**
     * The dialog cannot be closed by back or by touching outside, so only its two buttons dismiss
     * it.
     */
    private fun cancelLikeDialog(id:Int) {
        val dialog = Dialog(activity)
        val inflate: View = layoutInflater.inflate(R.layout.common_sure_dialog, null)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        dialog.setContentView(inflate)
        dialog.show()
        // The dialog's width is set to 70% of the screen width, for example 1080 px gives 756 px.
        // The attributes are written back after show() so that they take effect.
        val point = Point()
        activity!!.windowManager.defaultDisplay.getSize(point)
        val attributes = dialog.window?.attributes
        attributes?.width = (point.x * 0.7).toInt()
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = attributes
        inflate.findViewById<TextView>(R.id.dialog_title).text="确定不再关注该用户吗?"
        inflate.findViewById<RoundButton>(R.id.dialog_cancel).setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        inflate.findViewById<RoundButton>(R.id.dialog_sure).text="确定"
        // The unfollow request is sent before the dialog closes, and it runs whatever the dialog's
        // state.
        inflate.findViewById<RoundButton>(R.id.dialog_sure).setOnClickListener {
            changeFollowStatus(id)
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

    }

    private fun changeFollowStatus(shopId: Int) {
        val params = LinkedHashMap<String, String>()
        val api_token=PreferenceHelper.getString("api_token","")
        params["api_token"]=api_token
        // The tapped row's id is sent as follow_uid.
        params["follow_uid"] =shopId.toString()
        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().changeFollowStatus,this,params,
            object :DialogCallback<LzyResponse<ChangeFollowStatus>>(activity) {
                override fun onSuccess(response: Response<LzyResponse<ChangeFollowStatus>>){
                   // After the server accepts the change, the list is reloaded from page 1 so that
                   // it shows the server's current follows.
                   this@MyFollowFragment.page=1
                    this@MyFollowFragment.getData(false)
                }
            }
        )
    }

    companion object{
        fun newInstance(): MyFollowFragment {
            return MyFollowFragment()
        }
    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page=1
     getData(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
      getData(true);
    }

    override fun getChildInflateLayout(): Int=R.layout.fragment_my_like

    override fun isUseDefaultTitleLayout(): Boolean= false
}
