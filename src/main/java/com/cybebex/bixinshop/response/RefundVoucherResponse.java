package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

/** The refund voucher of an order: its photo (a base64 data URI), note and upload time. */
public class RefundVoucherResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String img;
        private String content;
        private String create_time;

        public String getImg() {
            return img;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
