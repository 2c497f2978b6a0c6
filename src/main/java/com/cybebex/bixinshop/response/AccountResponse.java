/*
 * Models a list of accounts: the outer object adds one accounts list to BaseResponse, and each
 * AccountsBean element holds an account's String fields plus a local selection flag.
 * AccountListActivity parses a server reply into this class with Gson and appends getAccounts() to
 * its adapter's list, so the list must be non-null whenever the reply reports success.
 */
package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

import java.util.List;

public class AccountResponse extends BaseResponse{

    /**
     * Null until set; Gson leaves it null when the reply has no accounts key.
     */
    private List<AccountsBean> accounts;

    public List<AccountsBean> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<AccountsBean> accounts) {
        this.accounts = accounts;
    }

    /**
     * Static, so an instance can be created without an enclosing AccountResponse, which Gson needs
     * when it builds list elements.
     */
    public static class AccountsBean {
        private String id;
        private String account_bank;
        private String accounts_uname;
        private String make_accounts;
        private String is_default;
        private String bank_type;
        private String account_branck;

        /**
         * Starts false for every new bean and changes only through setCheck; is_default, by
         * contrast, stays the String the server sent.
         */
        private boolean isCheck = false;

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public String getAccount_branck() {
            return account_branck;
        }

        public void setAccount_branck(String account_branck) {
            this.account_branck = account_branck;
        }

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }

        public String getBank_type() {
            return bank_type;
        }

        public void setBank_type(String bank_type) {
            this.bank_type = bank_type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAccount_bank() {
            return account_bank;
        }

        public void setAccount_bank(String account_bank) {
            this.account_bank = account_bank;
        }

        public String getAccounts_uname() {
            return accounts_uname;
        }

        public void setAccounts_uname(String accounts_uname) {
            this.accounts_uname = accounts_uname;
        }

        public String getMake_accounts() {
            return make_accounts;
        }

        public void setMake_accounts(String make_accounts) {
            this.make_accounts = make_accounts;
        }


    }
}
