/*
 * Holds one saved service at the top level of the reply, and overrides getResult so that it reads
 * this class's own result field. Text and numbers are mixed: parentid and is_first are ints that
 * read 0 when absent, while the prices stay strings.
 */
package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

/** One service as saved (GETGOODSINFO), for editing; reason is why its review failed. */
public class ServiceDetailResponse extends BaseResponse {

    private int result;
    private String label;
    private int parentid;
    private String distinguish;
    private String up_price;
    private String price;
    private String unit;
    private int is_first;
    private String path;
    private String info;
    private String reason;

    /**
     * Overrides BaseResponse.getResult, so code that reads the result through the base type gets
     * this field's value.
     */
    @Override
    public int getResult() {
        return result;
    }

    public String getLabel() {
        return label;
    }

    public int getParentid() {
        return parentid;
    }

    public String getDistinguish() {
        return distinguish;
    }

    public String getUp_price() {
        return up_price;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public int getIs_first() {
        return is_first;
    }

    public String getPath() {
        return path;
    }

    public String getInfo() {
        return info;
    }

    public String getReason() {
        return reason;
    }
}
