package com.cybebex.bixinshop.net;

import com.cybebex.bixinshop.ui.bean.LzyResponse;
import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A typed OkGo callback: the reply's JSON is read with Gson into the type argument that the
 * subclass (or an anonymous subclass of a subclass) gives. An LzyResponse whose code is not 200 is
 * a failure: onError gets it, with the server's msg as the exception's message.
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
            throw new IllegalStateException(((LzyResponse<?>) reply).msg);
        }
        return reply;
    }
}
