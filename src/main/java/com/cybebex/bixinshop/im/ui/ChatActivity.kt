/*
 * Shows one chat conversation. Older history is read page by page from the local message database,
 * new messages arrive over LiveEventBus, and typed text goes out as JSON through a WebSocket
 * client taken from a bound JWebSocketClientService. initViews builds the list, fetches the follow
 * status and wires the listeners. onResume restarts the service if it is not running, pings the
 * client and rebinds, and each bind swaps in the service's current client. The status field,
 * filled by two HTTP calls, decides what the header popup offers, and a progress HUD stays up
 * while a reconnect waits for the next bind.
 */
package com.cybebex.bixinshop.im.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Point
import android.net.Uri
import android.os.IBinder
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kaopiz.kprogresshud.KProgressHUD
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions3.RxPermissions
import com.cybebex.bixinshop.App
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.im.db.ChatDBManger
import com.cybebex.bixinshop.im.module.ChatMessageDB
import com.cybebex.bixinshop.im.module.SendMessageBean
import com.cybebex.bixinshop.im.websocket.JWebSocketClient
import com.cybebex.bixinshop.im.websocket.JWebSocketClientService
import com.cybebex.bixinshop.net.DialogCallback
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.activity.FWZXAct
import com.cybebex.bixinshop.ui.bean.ChangeFollowStatus
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.ui.widget.RoundButton
import com.cybebex.bixinshop.utils.CommonUtil
import com.cybebex.bixinshop.utils.PopwindowUtil
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.SimpleObserver

class ChatActivity : BaseActivity(), OnRefreshListener {
    var hudDialog: KProgressHUD? = null
    private var client: JWebSocketClient? = null
    private var binder: JWebSocketClientService.JWebSocketClientBinder? = null
    private var jWebSClientService: JWebSocketClientService? = null
    var adapter: ChatAdapter? = null
    /**
     * The page of stored history last loaded, starting at 1; onRefresh increments it before each
     * query, so the first pull loads page 2.
     */
    private var page = 1
    var list: MutableList<ChatMessageDB>? = null
    private var fHead: String? = ""
    private var fName: String? = "聊天"
    /**
     * Kept when the intent has no "LoginFrom" extra; it is sent as a field of every outgoing
     * SendMessageBean.
     */
    private var toLoginFrom = "user"
    /**
     * Follow state for the current chat partner: 0 until getFollowStatus answers, 2 when followed,
     * 1 when not; it is passed to the popup menu.
     */
    internal var status: Int = 0
    /** The connection of the latest bind, released when the next bind is made or the screen goes. */
    private var connection: ServiceConnection? = null

    override fun initViews() {
        fName = intent.getStringExtra("fNAME")
        fHead = intent.getStringExtra("fHead")
        toLoginFrom = intent.getStringExtra("LoginFrom") ?: toLoginFrom
        this.findViewById<TextView>(R.id.title_center).text = fName
        initData()
        getFollowStatus()
        initListener()
        // Shown only on the reconnect paths of the send button and dismissed in
        // onServiceConnected; it is cancellable, so the user can close it if a bind never
        // completes.
        hudDialog = KProgressHUD.create(this)
            .setDetailsLabel("正在重新连接中...")
            .setCancellable(true)
        // Requests CALL_PHONE, which the ACTION_CALL intent from the popup needs; the result goes
        // to SimpleObserver and is not checked here.
        getRxPermissions()
    }

    @SuppressLint("CheckResult")
    private fun getRxPermissions() {
        val rxPermissions = RxPermissions(this)
        rxPermissions
            .request(Manifest.permission.CALL_PHONE)
            .subscribe(SimpleObserver())
    }

    private fun initListener() {
        // Older history comes only from pull-down through onRefresh; load-more is off, so nothing
        // loads at the bottom.
        findViewById<SmartRefreshLayout>(R.id.chat_fresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.chat_fresh).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.chat_fresh).setEnableLoadMore(false)
        findViewById<ImageView>(R.id.title_left).setOnClickListener {
            onBackPressed()
        }
        // Each pushed message is appended to the adapter's data, and the list then scrolls to the
        // end; null events are dropped.
        LiveEventBus.get("newMessage", ChatMessageDB::class.java).observe(this,
            Observer {
                if (it != null) {
                    adapter?.data?.add(it)
                    adapter?.notifyDataSetChanged()
                    recyclerScrollLast()
                }
            })
        // Any "ChatIsNotVip" event, whatever its string, opens the not-VIP dialog as type 0.
        LiveEventBus.get("ChatIsNotVip", String::class.java).observe(
            this,
            Observer { opVipDialog(0) })
        //弹出菜单：拨打电话或者点关注
        findViewById<RoundButton>(R.id.chat_status).setOnClickListener {
            // status is read at click time, so the popup reflects the latest reply from
            // getFollowStatus or changeFollowStatus; the first callback toggles the follow through
            // the server, the second places the call.
            PopwindowUtil.showPopwindow(status, this@ChatActivity, {
                if (status == 1) {
                    changeFollowStatus()
                } else {
                    changeFollowStatus()
                }
            }) {
                val intent = Intent(Intent.ACTION_CALL)
                val data = Uri.parse("tel:4000000000")
                intent.data = data
                startActivity(intent)
            }
        }
        // Scrolls to the newest message when a touch on the input ends; returning false leaves the
        // event to the EditText, so it still gets focus and the cursor.
        findViewById<EditText>(R.id.chat_edit).setOnTouchListener { view, event ->
            if ((event?.action == MotionEvent.ACTION_UP)) {
                recyclerScrollLast()
            }
            false
        }
        findViewById<EditText>(R.id.chat_edit).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Whitespace-only text counts as empty: the send button is dimmed to half alpha and
            // disabled.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().trim().isNotEmpty()) {
                    findViewById<RoundButton>(R.id.send_message).alpha = 1F
                    findViewById<RoundButton>(R.id.send_message).isEnabled = true
                } else {
                    findViewById<RoundButton>(R.id.send_message).alpha = 0.5F
                    findViewById<RoundButton>(R.id.send_message).isEnabled = false
                }
            }

        })
        //点击发送消息按钮后，将消息发布出去
        findViewById<RoundButton>(R.id.send_message).setOnClickListener {
            // The trimmed text is both checked and sent, so leading and trailing spaces never go
            // out.
            if (findViewById<EditText>(R.id.chat_edit).text.trim().isNotEmpty()) {
                //发送消息
                val sendMessageBean = SendMessageBean(
                    null,
                    findViewById<EditText>(R.id.chat_edit).text.trim().toString(),
                    ConfigServerInterface.currChat.toString(),
                    ConfigServerInterface.currChat.toString(),
                    toLoginFrom,
                    1,
                    null
                )
                // Only an open socket sends. The field is cleared only after a send, so on every
                // reconnect path the typed message stays for another tap.
                try {
                    if (client != null) {
                        if (client!!.isOpen) {
                            client?.send(
                                Gson().toJson(
                                    sendMessageBean,
                                    SendMessageBean::class.java
                                )
                            )
                            findViewById<EditText>(R.id.chat_edit).setText("")
                        } else {
                            // Socket not open: close it, have the service build a new client, and
                            // rebind so onServiceConnected picks up that client and hides the HUD.
                            hudDialog!!.show()
                            client!!.close()
                            jWebSClientService?.initSocketClient()
                            bindService()
                        }
                    } else {
                        // No client yet, for example before the first bind has connected: show the
                        // HUD, bind and wait.
                        hudDialog!!.show()
                        bindService()
                    }
                } catch (e: NullPointerException) {
                    hudDialog!!.show()
                    bindService()
                }
            }
        }
        // Assigning filters replaces any set in the layout; input is capped at 500 characters, and
        // the CommonUtil filter rejects emoji.
        val filter =
            arrayOf(CommonUtil.getInputFilterProhibitEmoji(), InputFilter.LengthFilter(500))
        findViewById<EditText>(R.id.chat_edit).filters = filter
    }

    private fun recyclerScrollLast() {
        // The 200 ms delay lets layout include newly added items before the jump; nothing happens
        // while the list is empty.
        findViewById<RecyclerView>(R.id.chat_recycler).postDelayed({
            if (!list.isNullOrEmpty() && adapter != null) {
                if (adapter!!.itemCount > 0) {
                    this@ChatActivity.findViewById<RecyclerView>(R.id.chat_recycler)
                        .scrollToPosition(adapter!!.itemCount - 1)
                }
            }
        }, 200)
    }

    private fun initData() {
        // Reads page 1 from the table keyed by "msg" + own uid + "_" + chat id; for example, uid
        // "7" and chat 42 give "msg7_42". onRefresh builds the same key.
        list =
            ChatDBManger.getInstance().selectMessageData(
                "msg" + PreferenceHelper.getString("uid", "") + "_" + ConfigServerInterface.currChat,
                page
            )
        adapter = ChatAdapter(this, list!!, fHead!!)
        findViewById<RecyclerView>(R.id.chat_recycler).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.chat_recycler).isNestedScrollingEnabled =
            false
        findViewById<RecyclerView>(R.id.chat_recycler).adapter = adapter
        recyclerScrollLast()
    }

    override fun onResume() {
        super.onResume()

        //如果服务已经死亡，则重新启动服务
        if (!CommonUtil.isServiceWork(
                this,
                "com.cybebex.bixinshop.im.websocket.JWebSocketClientService"
            )
        ) {
            Log.e("------", "服务已经死亡 重新启动服务")
            val startService = Intent(App.getContext(), JWebSocketClientService::class.java)
            App.getContext().startService(startService)
        }
        try {
            // A ping on a broken client throws; the client is then closed, the service rebuilds it
            // and the screen rebinds.
            client?.sendPing()
        } catch (e: Exception) {
            client?.close()
            jWebSClientService?.initSocketClient()
            bindService()
            Log.e(TAG, "ping test error ,reconnect")
        }
        // Every resume rebinds, so client is refreshed from the service even if the service
        // replaced it meanwhile; bindService releases the earlier connection.
        bindService()
    }

    /**
     * Shows an upgrade dialog whose texts depend on type: 0 for not yet subscribed, 2 for expired;
     * any other value keeps the layout's own texts. Confirming opens FWZXAct, and cancel dismisses
     * only while showing.
     */
    private fun opVipDialog(type: Int) {
        val dialog = Dialog(this)
        dialog.setCanceledOnTouchOutside(false)
        val inflater = LayoutInflater.from(this)
        val layout: View = inflater.inflate(R.layout.open_vip_dialog, null)
        dialog.setContentView(layout)
        dialog.show()

        dialog.window?.setBackgroundDrawableResource(R.color.transparent)

        // Width is 70% of the screen width, so a 1080 px screen gives 756 px; the height wraps the
        // content and the background behind is dimmed to 0.6.
        val wm = windowManager
        val display = wm?.defaultDisplay // 为获取屏幕宽、高
        val point = Point()
        display?.getSize(point)

        var lp: WindowManager.LayoutParams? = null
        if (dialog.window != null) {
            lp = dialog.window?.attributes
        }
        lp?.dimAmount = 0.6f //设置背景昏暗度
        lp?.width = (point.x * 0.7).toInt() //设置宽度
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT

        dialog.window?.attributes = lp

        val vipDialogTitle: TextView = layout.findViewById(R.id.vip_dialog_title)
        val vipDialogContent: TextView = layout.findViewById(R.id.vip_dialog_content)
        val vipSure: RoundButton = layout.findViewById(R.id.vip_sure)
        Log.e("------", type.toString())
        when (type) {
            //开通电话宝
            0 -> {
                vipDialogTitle.text = "开通电话宝"
                vipDialogContent.text = "── 获取专属特权 ──"
                vipSure.text = "立即开通"
            }

            //续费
            2 -> {
                vipDialogTitle.text = "电话宝已过期"
                vipDialogContent.text = "── 续费后继续享受该服务  ──"
                vipSure.text = "立即续费"
            }
        }
        layout.findViewById<ImageView>(R.id.vip_cancel).setOnClickListener {
            if (dialog.isShowing) dialog.dismiss()
        }
        vipSure.setOnClickListener {
            FWZXAct.jumpToFWZXAct(mContext)
            dialog.dismiss()
        }
    }

    private fun bindService() {
        // A fresh ServiceConnection is built on each call; on connect it stores the binder, the
        // service and that service's current client, then closes the HUD.
        val conn: ServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(
                name: ComponentName,
                service: IBinder
            ) {
                Log.e("-----", "服务与活动成功绑定")
                binder = service as JWebSocketClientService.JWebSocketClientBinder
                jWebSClientService = binder!!.service
                client = jWebSClientService?.client
                hudDialog!!.dismiss()
            }

            override fun onServiceDisconnected(name: ComponentName) {
                Log.e(TAG, "服务与活动成功断开")
            }
        }
        // The new binding is made before the previous connection is released, so this screen's
        // bindings to the service never drop to zero in between.
        bindService(
            Intent(this, JWebSocketClientService::class.java),
            conn,
            Context.BIND_AUTO_CREATE
        )
        connection?.let { unbindService(it) }
        connection = conn
    }

    override fun onDestroy() {
        // Releases the last binding; every earlier one was already released by bindService.
        connection?.let { unbindService(it) }
        connection = null
        super.onDestroy()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Page numbers only increase: a second pull asks for page 3.
        page++
        val list2 =
            ChatDBManger.getInstance().selectMessageData(
                "msg" + PreferenceHelper.getString("uid", "") + "_" + ConfigServerInterface.currChat,
                page
            )
        // The older rows are inserted at index 0, ahead of everything already shown.
        list?.addAll(0, list2)
        adapter?.notifyDataSetChanged()
        // Fewer than 20 rows marks the oldest page: 12 rows are shown and pull-to-refresh is then
        // turned off, while a full 20 keeps it on.
        if (list2.size < 20) {
            findViewById<SmartRefreshLayout>(R.id.chat_fresh).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.chat_fresh).setEnableRefresh(false)
        } else {
            findViewById<SmartRefreshLayout>(R.id.chat_fresh).finishRefresh()
        }
    }

    /**
     * Asks the server whether the current chat partner is followed; true sets status to 2, false
     * to 1.
     */
    private fun getFollowStatus() {
        val map = LinkedHashMap<String, String>()
        val api_token = PreferenceHelper.getString("api_token", "")
        map["api_token"] = api_token
        map["uid"] = ConfigServerInterface.currChat.toString()
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().currentFollowStatus,
            this,
            map,
            object : DialogCallback<LzyResponse<Boolean>>(this) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<Boolean>>) {
                    val one = response.body().data
                    if (one) {
                        status = 2
                    } else {
                        status = 1
                    }
                }
            })
    }

    /**
     * Toggles the follow on the server; the reply type "add" sets status to 2, "delete" sets 1,
     * and any other type leaves status unchanged.
     */
    internal fun changeFollowStatus() {
        val map = LinkedHashMap<String, String>()
        val api_token = PreferenceHelper.getString("api_token", "")
        map["api_token"] = api_token
        map["follow_uid"] = ConfigServerInterface.currChat.toString()
        OkHttpUtils.newPostRequest<LzyResponse<ChangeFollowStatus>>(
            ConfigServerInterface.getIntances().changeFollowStatus,
            this,
            map,
            object : DialogCallback<LzyResponse<ChangeFollowStatus>>(this) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<LzyResponse<ChangeFollowStatus>>) {
                    if (response.body().data.type == "add") {
                        status = 2
                    } else if (response.body().data.type == "delete") {
                        status = 1
                    }
                }
            })
    }

    /**
     * false keeps BaseActivity's default title layout off; this screen finds its own title_center
     * and title_left views.
     */
    override fun isUseDefaultTitleLayout(): Boolean {
        return false
    }

    /**
     * The layout that supplies the views this class looks up by id.
     */
    override fun getChildInflateLayout(): Int {
        return R.layout.activity_i_m
    }
}
