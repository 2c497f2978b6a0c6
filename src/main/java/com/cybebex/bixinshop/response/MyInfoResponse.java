package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

/** Reply of MyMoney: the wallet's amounts, whether a bank card is bound, and the stop flag. */
public class MyInfoResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String balance;
        private String total;
        private String withdrawing;
        /** "1" when a bank card is bound, "0" when none. */
        private String is_bind_bank;
        /** 1 when withdrawing is stopped; text then says why. */
        private int stop_flag;
        private String text;

        public String getBalance() {
            return balance;
        }

        public String getTotal() {
            return total;
        }

        public String getWithdrawing() {
            return withdrawing;
        }

        public String getIs_bind_bank() {
            return is_bind_bank;
        }

        public int getStop_flag() {
            return stop_flag;
        }

        public String getText() {
            return text;
        }
    }
}
