package com.cybebex.bixinshop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.im.websocket.ChatReceiver;
import com.cybebex.bixinshop.net.OkHttpUtils;
import com.cybebex.bixinshop.response.NotificationResutl;
import com.cybebex.bixinshop.utils.NotifyManagerUtils;
import com.cybebex.bixinshop.utils.PreferenceHelper;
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
 * NotifyManagerUtils, which opens the screen it is about. Keeps "appBackground": true while none
 * of its activities is started.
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
        registerReceiver(new ChatReceiver(), new IntentFilter(ChatReceiver.ACTION));
        PushAgent.getInstance(this).setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                NotifyManagerUtils.getInstance().showNotification(new Gson().fromJson(msg.custom, NotificationResutl.class));
            }
        });
        registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        PreferenceHelper.putBoolean("appBackground", true);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                started++;
                PreferenceHelper.putBoolean("appBackground", false);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                PreferenceHelper.putBoolean("appBackground", --started == 0);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
