package com.cybebex.bixinshop.im.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybebex.bixinshop.ui.activity.LoginActivity;
import com.cybebex.bixinshop.utils.ToastUtils;

/**
 * Hears the chat service's "com.bixinshop.chatreceiver" broadcast. Type 1: the service ended while
 * the user is still logged in, so it starts again. Type 2: the account logged in on another device,
 * so this one goes back to the login screen.
 */
public class ChatReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.bixinshop.chatreceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("type", 0);
        if (type == 1) {
            context.startService(new Intent(context, JWebSocketClientService.class));
        } else if (type == 2) {
            ToastUtils.showToast(context, "您的账号已在其他设备登录，请重新登录");
            Intent login = new Intent(context, LoginActivity.class);
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(login);
        }
    }
}
