package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

/** Reply to DELETE_ORDER: success holds the message shown on success. */
public class DelOrderActionResponse extends BaseResponse {

    private String success;

    public String getSuccess() {
        return success;
    }
}
