package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

import java.util.List;

/** Reply of the get_shop_withdraw route: the withdrawals of one month. */
public class WithDrawalRecordBean extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** One withdrawal; the detail route also fills the account and the reason of a refusal. */
    public static class DataBean {
        private String id;
        private String fee;
        private String create_time;
        private String state;
        /** "0" under review, "1" paid out, "2" refused. */
        private String state_code;
        /** The balance left after this withdrawal. */
        private String balance;
        private String account_bank;
        private String make_accounts;
        private String reject;

        public String getId() {
            return id;
        }

        public String getFee() {
            return fee;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getState() {
            return state;
        }

        public String getState_code() {
            return state_code;
        }

        public String getBalance() {
            return balance;
        }

        public String getAccount_bank() {
            return account_bank;
        }

        public String getMake_accounts() {
            return make_accounts;
        }

        public String getReject() {
            return reject;
        }
    }
}
