package com.cybebex.bixinshop.base;

/** Reply of bind_mobile_login when it fails: only the message (result is no object then). */
public class LinkBean {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
