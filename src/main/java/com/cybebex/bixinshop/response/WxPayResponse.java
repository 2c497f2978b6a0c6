/*
 * Carries seven text values for a WeChat payment, flat at the top level and read only through
 * getters. Each is passed on exactly as the reply gives it, and none is checked or parsed here.
 */
package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

/**
 * A WeChat prepay order: the fields of the PayReq sent to WeChat.
 */
public class WxPayResponse extends BaseResponse {

    private String app_id;
    private String nonce_str;
    private String package_str;
    private String mch_id;
    private String prepay_id;
    private String timestamp;
    private String sign;

    public String getApp_id() {
        return app_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getPackage_str() {
        return package_str;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
