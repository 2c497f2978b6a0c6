package com.cybebex.bixinshop.wxapi;

/** The WeChat login's user, handed on with WXLogResultEvent. */
public class WxLogBean2 {
}
