/*
 * Receives Meizu push broadcasts and passes each one unchanged to the Meizu base receiver.
 */
package com.cybebex.bixinshop

import android.content.Context
import android.content.Intent

import org.android.agoo.mezu.MeizuPushReceiver

class MzPushReceiver : MeizuPushReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
    }
}
