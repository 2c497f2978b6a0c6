package com.cybebex.bixinshop.net;

import android.content.Context;

import com.cybebex.bixinshop.App;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * All of the app's HTTP goes through here, on OkGo. Each request carries the logged-in user's
 * Authorization header. postRequest / getRequest hand the raw reply text to a JsonCallBack (error()
 * on a failed call); the new* calls hand typed replies to an OkGo callback.
 */
public class OkHttpUtils {

    /** Sets up OkGo for the application. */
    public static void create(App app) {
        OkGo.getInstance().init(app);
    }

    private static String authorization() {
        return PreferenceHelper.getString("Authorization", "");
    }

    public static void postRequest(boolean showDialog, Context context, String url, HttpParams params, JsonCallBack callBack) {
        OkGo.<String>post(url).tag(context).headers("Authorization", authorization()).params(params)
                .execute(rawCallback(showDialog, context, callBack));
    }

    public static void getRequest(boolean showDialog, Context context, String url, JsonCallBack callBack) {
        OkGo.<String>get(url).tag(context).headers("Authorization", authorization())
                .execute(rawCallback(showDialog, context, callBack));
    }

    public static <T> void newPostRequest(String url, Object tag, Map<String, String> params, Callback<T> callback) {
        OkGo.<T>post(url).tag(tag).headers("Authorization", authorization()).params(params).execute(callback);
    }

    public static <T> void newGetRequest(String url, Object tag, Callback<T> callback) {
        OkGo.<T>get(url).tag(tag).headers("Authorization", authorization()).execute(callback);
    }

    /** A multipart POST of the fields and the files (each under "file[]"); the raw reply goes to callBack. */
    public static void newUpLoadFile(String url, Context context, Map<String, String> params, List<File> files, JsonCallBack callBack) {
        OkGo.<String>post(url).tag(context).headers("Authorization", authorization()).params(params)
                .addFileParams("file[]", files).execute(rawCallback(true, context, callBack));
    }

    private static AbsCallback<String> rawCallback(boolean showDialog, Context context, JsonCallBack callBack) {
        if (showDialog && context instanceof android.app.Activity) {
            return new DialogCallback<String>((android.app.Activity) context) {
                @Override
                public void onSuccess(Response<String> response) {
                    callBack.success(response.body());
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    callBack.error();
                }
            };
        }
        return new JsonCallBack2<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                callBack.success(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                callBack.error();
            }
        };
    }
}
