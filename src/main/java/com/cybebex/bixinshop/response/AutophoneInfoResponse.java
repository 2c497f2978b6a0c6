/*
 * Holds a status code, an expiry date and two fee values for a reply, with plain accessors and no
 * logic.
 */
package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

public class AutophoneInfoResponse extends BaseResponse{

    /**
     * The status is an int and reads 0 when never set, while the date and both fees are Strings
     * that stay null when unset and are not parsed here.
     */
    private int autophone_status;
    private String expire_date;
    private String month_fee;
    private String quarter_fee;

    public String getMonth_fee() {
        return month_fee;
    }

    public void setMonth_fee(String month_fee) {
        this.month_fee = month_fee;
    }

    public String getQuarter_fee() {
        return quarter_fee;
    }

    public void setQuarter_fee(String quarter_fee) {
        this.quarter_fee = quarter_fee;
    }

    public int getAutophone_status() {
        return autophone_status;
    }

    public void setAutophone_status(int autophone_status) {
        this.autophone_status = autophone_status;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }
}
