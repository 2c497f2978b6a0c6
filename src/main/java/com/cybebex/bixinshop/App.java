package com.cybebex.bixinshop;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.net.OkHttpUtils;
import com.cybebex.bixinshop.response.NotificationResutl;
import com.cybebex.bixinshop.utils.NotifyManagerUtils;
import com.cybebex.bixinshop.utils.receiver.NetworkStateReceiver;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * The application: keeps the app context for the static helpers, sets up the HTTP client and the
 * WeChat API handle used by the payment and login screens; a tapped push's payload goes to
 * NotifyManagerUtils, which opens the screen it is about.
 */
public class App extends Application {

    /** Base address of the user-side pages (the same server as the shop's). */
    public static String BASE_COM_URL2 = ConfigServerInterface.getIntances().BASE_COM_URL;
    public static IWXAPI mWxApi;
    /** Which screen started the last WeChat payment. */
    public static String wxPayType;

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BASE_COM_URL2 = ConfigServerInterface.getIntances().BASE_COM_URL;
        OkHttpUtils.create(this);
        mWxApi = WXAPIFactory.createWXAPI(this, ConfigServerInterface.WX_APP_ID, true);
        mWxApi.registerApp(ConfigServerInterface.WX_APP_ID);
        PushAgent.getInstance(this).setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                NotifyManagerUtils.getInstance().showNotification(new Gson().fromJson(msg.custom, NotificationResutl.class));
            }
        });
        registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
