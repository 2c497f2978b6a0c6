/*
 * Shows the current user's news message reminders in a list and opens the matching news detail
 * when a row is tapped. `initViews` wires the title bar, starts the network request, and attaches
 * the adapter. `pageData` is the one list shared by the activity and `NewsMessageAdapter`.
 * `requestPageData` posts the stored `api_token`, refills that list on success, and tells the
 * adapter to redraw.
 */
package com.cybebex.bixinshop.ui.localnews.activty

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.model.Response
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.net.JsonCallBack2
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.ui.localnews.NewsMessageRes
import com.cybebex.bixinshop.ui.localnews.adapter.NewsMessageAdapter
import com.cybebex.bixinshop.utils.PreferenceHelper

class NewsMessageActivity : BaseActivity(){
    /**
     * This same list object is handed to the adapter, so it must be changed in place; assigning a
     * new list here would leave the adapter showing the old one.
     */
    private var pageData: MutableList<NewsMessageRes> =ArrayList<NewsMessageRes>()
    private var adapter :NewsMessageAdapter =NewsMessageAdapter(R.layout.news_msg_item,pageData)
    override fun getChildInflateLayout(): Int {
        return R.layout.activity_news_message
    }

    override fun isUseDefaultTitleLayout(): Boolean {
        return false
    }

    override fun initViews() {
        (findViewById<ImageView>(R.id.title_left)).setOnClickListener {
            this@NewsMessageActivity.onBackPressed()
        }
        (findViewById<TextView>(R.id.title_center)).setText("消息提醒")

        // The request can start before the adapter is attached because the callback only touches
        // `pageData` and `adapter`, which both exist from construction.
        requestPageData()
        (findViewById<RecyclerView>(R.id.news_msg_recycler))
            .setLayoutManager(LinearLayoutManager(this@NewsMessageActivity))
        (findViewById<RecyclerView>(R.id.news_msg_recycler))
            .setAdapter(adapter)
        // `position` indexes `pageData` directly, because that list is the adapter's data.
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent =Intent(this@NewsMessageActivity,NewsDetailActivity::class.java)
            intent.putExtra("commentID",pageData[position].moment_id)
            startActivity(intent)
        }
    }

    private fun requestPageData(){
        var  map =ArrayMap<String,String>()
        // When no token is stored, "0" is sent instead.
        val apiToken:String =PreferenceHelper.getString("api_token","0")!!
        map["api_token"]=apiToken

        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().newsMessage,this@NewsMessageActivity,map,object:
            JsonCallBack2<LzyResponse<List<NewsMessageRes>>>(){
            override fun onSuccess(response: Response<LzyResponse<List<NewsMessageRes>>>) {
                // Clearing first makes each response replace the list rather than append to it.
                pageData.clear()
                // !! throws if the response carries no data.
                pageData.addAll(response.body().data!!)
                adapter.notifyDataSetChanged()
            }

        })
    }
}
