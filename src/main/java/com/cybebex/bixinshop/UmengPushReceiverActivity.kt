/*
 * Shown when a pushed notification is clicked: the base class handles the message first, then this
 * activity starts MainActivity and logs that a message arrived.
 */
package com.cybebex.bixinshop

import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.umeng.message.UmengNotifyClickActivity

class UmengPushReceiverActivity : UmengNotifyClickActivity() {

    private val TAG = UmengPushReceiverActivity::class.java.name
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_umeng_push_receiver)
    }


    override fun onMessage(message: Intent?) {
        super.onMessage(message)
        var intent = Intent(this@UmengPushReceiverActivity, MainActivity::class.java)
        // The new-task flag lets MainActivity be started as a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        Log.e("-----","接收到消息")
    }

}
