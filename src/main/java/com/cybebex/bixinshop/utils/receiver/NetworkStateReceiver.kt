/*
 * Logs the current network type, as reported by CommonUtil.getAPNType for the application context,
 * each time a network broadcast arrives, and changes no state.
 */
package com.cybebex.bixinshop.utils.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.cybebex.bixinshop.App
import com.cybebex.bixinshop.utils.CommonUtil

/**
 * 网络状态改变监听
 */

class NetworkStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Log.e("------", "网络状态改变了=" + CommonUtil.getAPNType(App.getContext()))
    }

}
