package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

/** Reply of a saved form: result 1 on success, and the order to pay when a fee is due. */
public class FastAdmissionResponse extends BaseResponse {

    private int result;
    private String order_number;

    @Override
    public int getResult() {
        return result;
    }

    public String getOrder_number() {
        return order_number;
    }
}
