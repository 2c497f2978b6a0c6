package com.cybebex.bixinshop.wxapi;

/** EventBus event: the WeChat login ended, with its outcome and user. */
public class WXLogResultEvent {

    private final boolean success;
    private final WxLogBean2 bean;

    public WXLogResultEvent(boolean success, WxLogBean2 bean) {
        this.success = success;
        this.bean = bean;
    }
}
