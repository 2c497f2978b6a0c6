/*
 * Abstract callback pair: success receives the response as a raw JSON string, error takes nothing.
 */
package com.cybebex.bixinshop.net;

public abstract class JsonCallBack {
    //success方法中去解析json数据
    public abstract void success(String json);
    public abstract void error();
}
