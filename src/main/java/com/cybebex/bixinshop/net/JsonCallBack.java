package com.cybebex.bixinshop.net;

public interface JsonCallBack {
    //success方法中去解析json数据
    void success(String json);
    /**
     * Takes no arguments, so implementers receive no failure details.
     */
    void error();
}
