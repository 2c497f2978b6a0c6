package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

/**
 * An Alipay order: the signed order string handed to PayTask.
 */
public class ZFBResponse extends BaseResponse {

    private String orderStr;

    public String getOrderStr() {
        return orderStr;
    }
}
