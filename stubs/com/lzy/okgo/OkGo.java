// Stand-in for the OkGo 3 HTTP library (not served by any registry): only the members this app
// calls, handing the real work on to OkHttp. Callbacks run on the main thread, as OkGo's do; a
// cancelled call calls back nothing.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private Application context;
    /** The calls made and not yet called back. */
    private final Set<okhttp3.Call> calls = ConcurrentHashMap.newKeySet();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public Handler getDelivery() {
        return delivery;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    /** Sends the request; its reply is to be handed to {@link #delivered} on the main thread. */
    public okhttp3.Call newCall(okhttp3.Request request) {
        okhttp3.Call call = client.newCall(request);
        calls.add(call);
        return call;
    }

    /** Whether the call's reply may be called back (it was not cancelled); it is done with either way. */
    public boolean delivered(okhttp3.Call call) {
        calls.remove(call);
        return !call.isCanceled();
    }

    /** Cancels the calls made with this tag, also those whose reply is already on its way. */
    public void cancelTag(Object tag) {
        for (okhttp3.Call call : calls) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
