package com.cybebex.bixinshop.net;

import com.cybebex.bixinshop.App;
import com.cybebex.bixinshop.base.BaseResponse;
import com.cybebex.bixinshop.ui.bean.LzyResponse;
import com.cybebex.bixinshop.utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A typed OkGo callback: the reply's JSON is read with Gson into the type argument that the
 * subclass (or an anonymous subclass of a subclass) gives. An LzyResponse or BaseResponse whose
 * code is not 200 is a refusal: onError gets it, with the server's message as the exception's
 * message, and shows that message as a toast.
 */
public abstract class JsonCallBack2<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        Type data = ((ParameterizedType) type).getActualTypeArguments()[0];
        String body = response.body().string();
        if (data == String.class) {
            return (T) body;
        }
        T reply = new Gson().fromJson(body, data);
        if (reply instanceof LzyResponse && ((LzyResponse<?>) reply).code != 200) {
            throw new Refused(((LzyResponse<?>) reply).msg);
        }
        if (reply instanceof BaseResponse && !((BaseResponse) reply).isSucc()) {
            throw new Refused(((BaseResponse) reply).getError());
        }
        return reply;
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        if (response.getException() instanceof Refused) {
            ToastUtils.showToast(App.getContext(), response.getException().getMessage());
        }
    }

    /** A reply the server refused, with its message. */
    private static class Refused extends IllegalStateException {
        Refused(String message) {
            super(message);
        }
    }
}
