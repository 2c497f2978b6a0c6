/*
 * Keeps one chat WebSocket connection alive inside an Android Service and turns incoming server
 * frames into local database writes and event-bus posts. onStartCommand loads the known partner
 * IDs into the shared recordList and then calls initSocketClient, which builds an anonymous
 * JWebSocketClient and connects it on a background thread. On open the client sends a login frame
 * built from the stored api_token. Each incoming message is parsed as JSON and dispatched by
 * msg_type to store messages, update or create conversation records, and notify the UI. When the
 * socket closes, a delayed Runnable on the handler reconnects with a growing delay until onDestroy
 * sets isNeedReConnect to false.
 */
package com.cybebex.bixinshop.im.websocket

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cybebex.bixinshop.App
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.im.db.ChatDBManger
import com.cybebex.bixinshop.im.module.BaseChatMessage
import com.cybebex.bixinshop.im.module.ChatMessageDB
import com.cybebex.bixinshop.im.module.ChatMessageRes
import com.cybebex.bixinshop.im.module.ChatRecordDB
import com.cybebex.bixinshop.im.module.SocketLogin
import com.cybebex.bixinshop.im.module.SocketLoginRes
import com.cybebex.bixinshop.im.module.UnReadDetailRes
import com.cybebex.bixinshop.utils.CommonUtil
import com.cybebex.bixinshop.utils.PreferenceHelper
import java.net.URI
import org.java_websocket.handshake.ServerHandshake

class JWebSocketClientService : Service() {
    private var uri: URI? = null
    /**
     * Replaced by initSocketClient whenever the previous client is missing or not open; the
     * reconnect Runnable and onOpen read this field, so they act on the latest client.
     */
    var client: JWebSocketClient? = null
    var mBinder: JWebSocketClientBinder = JWebSocketClientBinder()
    /**
     * Cleared only in onDestroy; onClose checks it so that a deliberate shutdown does not schedule
     * another reconnect.
     */
    private var isNeedReConnect = true
    private val gson = Gson()

    /**
     * Built with no Looper argument, so it uses the Looper of the thread that constructs the
     * service, and the reconnect Runnable runs there.
     */
    private var handler = Handler()
    /**
     * Created once by reConnectWs and then reused, so onOpen can cancel the exact callback that is
     * still pending.
     */
    private var runnable: Runnable? = null
    /**
     * Reconnect delay in seconds. It starts at 1 and grows by 5 each time the Runnable fires while
     * below 120, giving delays of 1, 6, 11 ... 116, 121 s; it stays at 121 afterwards and is not
     * reset after a successful open.
     */
    private var schedulerTime: Long = 1

    /**
     * The service property hands binding callers this instance, so they can reach client or call
     * flushRecordList directly.
     */
    inner class JWebSocketClientBinder : Binder() {
        val service: JWebSocketClientService
            get() = this@JWebSocketClientService
    }

    override fun onBind(intent: Intent?): IBinder? {
        return mBinder
    }

    companion object {
        /**
         * Partner IDs, as strings, that already have a chat record, shared across service
         * instances; the handlers test membership here to choose between updating an existing
         * record and creating a new one.
         */
        private var recordList: MutableList<String> = ArrayList<String>()
    }

    /**
     * Refills the list in place from the database, so a record created during message handling is
     * found by the next membership check.
     */
    fun flushRecordList() {
        recordList.clear()
        recordList.addAll(ChatDBManger.getInstance().selectChatRecordFromID())
    }

    override fun onCreate() {
        super.onCreate()
        Log.e("------", "onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Reloads the IDs on every start command before initSocketClient, so the first frames are
        // checked against current records.
        recordList = ChatDBManger.getInstance().selectChatRecordFromID()
        Log.e("------", "聊天记录ID= $recordList")
        //初始化websocket
        initSocketClient()
        return super.onStartCommand(intent,flags,startId)
    }

    fun initSocketClient() {
        // Repeated start commands do nothing while the socket is open; a closed or never-built
        // client is replaced.
        if (client != null && client!!.isOpen) {
            return
        }
        // The endpoint comes from the bixinshop.chat system property, with a built-in fallback
        // when it is unset.
        uri = URI.create(System.getProperty("bixinshop.chat", "ws://127.0.0.1:5678/"))
        client = object : JWebSocketClient(uri!!) {
            override fun onMessage(message: String) {
                super.onMessage(message)
                Log.e("--------", "收到的消息：${CommonUtil.decode(message)}")
                val baseChatMessage = gson.fromJson(message, BaseChatMessage::class.java)
                if(baseChatMessage != null){
                    // equals with ignoreCase false is a case-sensitive match, so only the exact
                    // word success enters the dispatch.
                    if(baseChatMessage.result.equals("success",false)){
                        when(baseChatMessage.msg_type){
                            //登陆后收到的信息
                            "login" -> {
                                val res = Gson().fromJson(message, SocketLoginRes::class.java)
                                // Only the avatar is kept from the login reply, stored under
                                // userAvatar.
                                PreferenceHelper.putString("userAvatar",res.data.head)
                            }
                            //接收到任务大厅消息提醒
                            "tcdt" -> {
                                //通知任务消息
                                LiveEventBus.get<Any>("localNewsMessage").post("")
                                playRingTong()
                            }
                            //排队离线消息
                            "unread_msg_list" -> {
                                val unReadDetailRes = gson.fromJson(message, UnReadDetailRes::class.java)
                                val data = unReadDetailRes.data
                                // Known partner: only the record's header fields are updated, with
                                // msg_list.size passed as the count.
                                if (recordList.contains(unReadDetailRes.data.from_uid.toString())) {
                                    ChatDBManger.getInstance().updateRecordInfo(PreferenceHelper.getString("uid",""),
                                        PreferenceHelper.getString("uid","")+"_"+data.from_uid,data.from_head,data.nickname,data.msg_list.size)
                                } else {
                                    // New partner: the preview uses the last entry of msg_list, so
                                    // this branch expects at least one queued message.
                                    ChatDBManger.getInstance().createChatRecord(
                                        ChatRecordDB(PreferenceHelper.getString("uid","")+"_"+data.from_uid, data.from_uid.toString(),data.nickname,data.from_head,data.msg_list.get(data.msg_list.size-1).msg,data.msg_list.get(data.msg_list.size-1).send_time,
                                            data.msg_list.size))
                                    // A fresh binder instance still resolves to this service, so
                                    // this refreshes the shared recordList; 0 is then posted on
                                    // navigationBade.
                                    JWebSocketClientBinder().service.flushRecordList()
                                    LiveEventBus.get<Any>("navigationBade").post(0)
                                }
                                //对方发的消息
                                val msgList = mutableListOf<ChatMessageDB>()
                                for(msg in data.msg_list){
                                    // "2" marks messages from the other party and "1" (self_msg)
                                    // those sent by this user; all queued messages go into the
                                    // table named msg plus uid_fromUid in one insert.
                                    msgList.add(ChatMessageDB("2",msg.msg,msg.send_time))
                                }
                                ChatDBManger.getInstance().insertMessage("msg"+PreferenceHelper.getString("uid","")+"_"+unReadDetailRes.data.from_uid,msgList)
                            }
                            //发给别人的消息
                            "self_msg" -> {
                                val privMsgRes = gson.fromJson(message, ChatMessageRes::class.java)
                                //本地化存储
                                val msgDB = ChatMessageDB("1",privMsgRes.data.msg,privMsgRes.data.send_time)
                                ChatDBManger.getInstance().insertMessage("msg"+PreferenceHelper.getString("uid","")+"_"+privMsgRes.data.to_uid,msgDB)
                                // The echo reaches the open screen only when ChatActivity is in
                                // front and currChat equals the recipient; otherwise it is only
                                // stored.
                                if(CommonUtil.isForeground(App.getContext(),"ChatActivity")
                                    &&ConfigServerInterface.currChat == privMsgRes.data.to_uid){
                                    LiveEventBus.get<Any>("newMessage").post(msgDB)
                                }
                            }
                            //别人发过来的消息
                            "priv_msg" -> {
                                var privMsgRes = gson.fromJson(message, ChatMessageRes::class.java)
                                //本地化存储
                                val msgDB = ChatMessageDB("2",privMsgRes.data.msg,privMsgRes.data.send_time)
                                ChatDBManger.getInstance().insertMessage("msg"+PreferenceHelper.getString("uid","")+"_"+privMsgRes.data.from_uid,msgDB)
                                // For a known partner, an open chat with that user gets the
                                // message live; otherwise updateRecordNum is called on the record.
                                if(recordList.contains(privMsgRes.data.from_uid.toString())){
                                    if(CommonUtil.isForeground(App.getContext(),"ChatActivity")
                                        &&ConfigServerInterface.currChat == privMsgRes.data.from_uid){
                                        LiveEventBus.get<Any>("newMessage").post(msgDB)
                                    }else{
                                        ChatDBManger.getInstance().updateRecordNum(PreferenceHelper.getString("uid",""),
                                            PreferenceHelper.getString("uid","")+"_"+privMsgRes.data.from_uid,1,2)
                                    }
                                }else{
                                    // An unknown sender gets a new record with count 1 and this
                                    // message as preview, followed by the same list refresh and
                                    // navigationBade post as unread_msg_list.
                                    ChatDBManger.getInstance().createChatRecord(
                                        ChatRecordDB(PreferenceHelper.getString("uid","")+"_"+privMsgRes.data.from_uid, privMsgRes.data.from_uid.toString(),privMsgRes.data.nickname,privMsgRes.data.from_head,privMsgRes.data.msg,privMsgRes.data.send_time,1))
                                    JWebSocketClientBinder().service.flushRecordList()
                                    LiveEventBus.get<Any>("navigationBade").post(0)
                                }

                                // Runs for every priv_msg, including ones shown live; the sound
                                // event is suppressed only while ChatActivity is in front.
                                playRingTong()
                            }
                            "not_is_vip" -> {
                                LiveEventBus.get<Any>("ChatIsNotVip").post("这货不是会员啊")
                            }
                        }
                    }else if(baseChatMessage.result == "error"){
                        // A kick clears the stored user data, sends an ordered broadcast with type
                        // 2, then stops the service; stopSelf leads to onDestroy, which disables
                        // reconnecting.
                        if(baseChatMessage.msg_type == "kick"){
                            CommonUtil.clearUserInfo()
                            val intent = Intent("com.bixinshop.chatreceiver")
                            intent.putExtra("type",2)
                            sendOrderedBroadcast(intent,null)
                            this@JWebSocketClientService.stopSelf()
                        }
                    }

                }
            }

            override fun onOpen(handshakedata: ServerHandshake?) {
                super.onOpen(handshakedata)
                // A successful open cancels any reconnect still queued from an earlier close.
                if (runnable != null) {
                    handler.removeCallbacks(runnable!!)
                }
                // Without a stored api_token no login frame is sent, leaving the socket connected
                // but not logged in.
                if(PreferenceHelper.getString("api_token","") == "") return
                val apiToken = PreferenceHelper.getString("api_token","")
                var loginParams = SocketLogin("login",SocketLogin.Data(apiToken!!),"")
                Log.e("------", "service 登录" + loginParams.toString())
                client?.send(gson.toJson(loginParams, SocketLogin::class.java))
            }

            override fun onError(ex: Exception) {
                super.onError(ex)
            }

            override fun onClose(code: Int, reason: String?, remote: Boolean) {
                //断网后,是否需要重连
                if (isNeedReConnect) reConnectWs()
                Log.e("--------", "isNeedReConnect = $isNeedReConnect")
                super.onClose(code, reason, remote)

            }

            private fun reConnectWs() {
                if (runnable == null) {
                    runnable = Runnable {
                        // The delay for this attempt was read when it was posted, so the increment
                        // only affects the next post: the first close waits 1 s, this raises the
                        // value to 6, and the next close waits 6 s.
                        if (schedulerTime < 120) {
                            schedulerTime += 5
                        }
                        client?.reconnect()
                    }
                }
                // schedulerTime is in seconds, hence the conversion to milliseconds for
                // postDelayed.
                handler.postDelayed(runnable!!, schedulerTime * 1000)
            }

            private fun playRingTong(){
                // messageVoice is posted only while ChatActivity is not in front, so an open chat
                // stays silent.
                if(!CommonUtil.isForeground(App.getContext(),"ChatActivity")){
                    LiveEventBus.get<Any>("messageVoice").post("")
                }
            }
        }
        // Connecting happens on a separate thread because connectBlocking waits for the handshake.
        webSocketconnect()
    }

    //开启线程连接websocket
    private fun webSocketconnect() {
        object : Thread() {
            override fun run() {
                super.run()
                try {
                    //connectBlocking多出一个等待操作，会先连接再发送，否则未连接发送会报错
                    client?.connectBlocking()
                    // Applied only after connectBlocking returns; the value is in seconds for the
                    // library's lost-connection check.
                    client?.setConnectionLostTimeout(10)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    /**
     * On Android O and above the serviceId channel must exist before a notification using it is
     * shown; startForeground then promotes the service with notification ID 1.
     */
    private fun sendForegroundNotification() {
        val manager = this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel("serviceId", "WS", NotificationManager.IMPORTANCE_HIGH)
            manager.createNotificationChannel(serviceChannel)
        }

        val notification = NotificationCompat.Builder(this, "serviceId")
            .setContentTitle("正在运行中")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setAutoCancel(true).setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .build()
        startForeground(1, notification)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("------", "webSocket  OnDestroy")
        // Set before close, so the onClose callback from this close does not schedule a reconnect.
        isNeedReConnect = false
        client?.close()
        // A broadcast with type 1 is sent only while an api_token is still stored; unlike the kick
        // path, it is not ordered.
        if(PreferenceHelper.getString("api_token","")!=""){
            val intent = Intent("com.bixinshop.chatreceiver")
            intent.putExtra("type",1)
            sendBroadcast(intent)
        }
    }
}
