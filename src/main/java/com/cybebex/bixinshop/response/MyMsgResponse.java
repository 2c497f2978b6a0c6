/*
 * Carries two parallel groups of message summary fields, one prefixed system and one prefixed
 * order, each with a count, a title and a time, all as plain String properties.
 */
package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

public class MyMsgResponse extends BaseResponse{

    /**
     * Counts are Strings, so a caller must parse them before any arithmetic, and a missing value
     * is null rather than 0; the time fields are likewise unparsed text.
     */
    private String systemCount;
    private String systemTitle;
    private String systemTime;
    private String orderCount;
    private String orderTitle;
    private String orderTime;

    public String getSystemCount() {
        return systemCount;
    }

    public void setSystemCount(String systemCount) {
        this.systemCount = systemCount;
    }

    public String getSystemTitle() {
        return systemTitle;
    }

    public void setSystemTitle(String systemTitle) {
        this.systemTitle = systemTitle;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }
}
