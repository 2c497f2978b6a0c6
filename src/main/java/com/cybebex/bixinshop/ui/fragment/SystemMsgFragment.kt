/*
 * Drives a message tab with two server-fed summary rows (system and order, each with a time, a
 * title and an unread badge) above a chat-record list read from the local database. The summary
 * and the chat list refresh by separate paths: a MsgEvent reloads only the summary, and a
 * "recordListChange" event only re-reads the chat list. Becoming visible or un-hidden refreshes
 * both. The EventBus registration made in initViews is undone in onDestroy.
 */
package com.cybebex.bixinshop.ui.fragment

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseFragment
import com.cybebex.bixinshop.event.MsgEvent
import com.cybebex.bixinshop.im.db.ChatDBManger
import com.cybebex.bixinshop.im.module.ChatRecordDB
import com.cybebex.bixinshop.im.ui.ChatRecordAdapter
import com.cybebex.bixinshop.net.JsonCallBack
import com.cybebex.bixinshop.net.NetFactoryUtils
import com.cybebex.bixinshop.response.MyMsgResponse
import com.cybebex.bixinshop.ui.activity.StytemOrderListActivity
import com.cybebex.bixinshop.ui.activity.newpage.MyLikeListActivity
import com.cybebex.bixinshop.utils.ToastUtils
import com.cybebex.bixinshop.utils.UIUtils
import kotlinx.android.synthetic.main.fragment_stytem_msg.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SystemMsgFragment: BaseFragment() {
    /**
     * The list is filled from the database when the fragment is constructed. It is shared with the
     * adapter, so refreshes change it in place.
     */
    var list: MutableList<ChatRecordDB> = ChatDBManger.getInstance().selectChatRecord()
    var adapter: ChatRecordAdapter = ChatRecordAdapter(R.layout.chat_record_item, list)

    override fun getChildInflateLayout(): Int = R.layout.fragment_stytem_msg

    override fun isUseDefaultTitleLayout(): Boolean = false
    override fun initViews() {
        EventBus.getDefault().register(this)
        getmMsg()
        // The observer is bound to this fragment's lifecycle, so it stops receiving events with
        // the fragment and needs no manual removal.
        LiveEventBus.get<String>("recordListChange", String::class.java).observe(this, Observer {
            freshListData()
        })

        title_right.setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    MyLikeListActivity::class.java
                )
            )
        }

        search_layout.setOnClickListener {

        }
        // Despite its name, this call only reveals the chat layout and attaches the adapter to the
        // recycler.
        initWebSocket()
        ll_stytem_msg.setOnClickListener {
            var intent = Intent(mContext, StytemOrderListActivity::class.java)
            // The "op" extra tells the activity which row opened it: "1" for the system row and
            // "2" for the order row.
            intent.putExtra("op", "1")
            mContext.startActivity(intent)
        }
        ll_order_msg.setOnClickListener {
            var intent = Intent(mContext, StytemOrderListActivity::class.java)
            intent.putExtra("op", "2")
            mContext.startActivity(intent)
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The refresh is skipped while mContext is null.
        if (userVisibleHint && mContext != null) {
            getmMsg()
            freshListData()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getmMsg()
            freshListData()
        }

    }
    /**
     * Events are delivered on the main thread, so the summary views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMoonEvent(myEvent: MsgEvent?) {
        if (myEvent != null) {
            getmMsg()

        }
    }
    private fun freshListData() {
        // Clearing and refilling, rather than reassigning, keeps the list instance the adapter
        // holds.
        list.clear()
        list.addAll(ChatDBManger.getInstance().selectChatRecord())
        adapter.notifyDataSetChanged()
    }
    private fun getmMsg() {
        NetFactoryUtils().getSystemMsg(true, context, object : JsonCallBack() {
            override fun success(str: String) {
                val response = Gson().fromJson(str, MyMsgResponse::class.java)
                // A reply that comes after the tab's views are gone has nothing to fill.
                if (view == null) return
                if (response.isSucc) {
                    tv_xt_msg_time!!.text = response.systemTime
                    tv_xt_msg_content!!.text = response.systemTitle
                    // The count arrives as a string, and only exactly "0" hides the badge: "3"
                    // shows a badge reading 3, and an empty string would still show it.
                    if (response.systemCount != "0") {
                        tv_xt_news_num!!.visibility = View.VISIBLE
                        tv_xt_news_num!!.text = response.systemCount
                    } else {
                        tv_xt_news_num!!.visibility = View.GONE
                        tv_xt_news_num!!.text = ""
                    }
                    tv_order_msg_time!!.text = response.orderTime
                    tv_order_msg_content!!.text = response.orderTitle
                    if (response.orderCount != "0") {
                        tv_order_news_num!!.visibility = View.VISIBLE
                        tv_order_news_num!!.text = response.orderCount
                    } else {
                        tv_order_news_num!!.visibility = View.GONE
                        tv_order_news_num!!.text = ""
                    }
                } else {
                    // On failure the server's error text is toasted, and the rows keep their
                    // previous values.
                    ToastUtils.showToast(UIUtils.getContext(), response.error)
                }
            }

            // Network errors are ignored, so the rows keep whatever they showed before.
            override fun error() {

            }
        })
    }

    private fun initWebSocket() {
        imTest_layout.visibility = View.VISIBLE
        chat_record_recycler.setLayoutManager(LinearLayoutManager(activity))
        chat_record_recycler.adapter = adapter
    }

    override fun onDestroy() {
        // Unregistering here pairs with the register call in initViews, so the bus no longer holds
        // this fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
