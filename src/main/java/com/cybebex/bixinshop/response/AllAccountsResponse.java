/*
 * Describes a reply that lists accounts together with a numeric result and a min_fee amount; each
 * ListBean holds one account, with an int id unlike the String ids of the other account types. The
 * class keeps its own result field and overrides BaseResponse's getResult and setResult to read
 * and write it.
 */
package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

import java.util.List;

public class AllAccountsResponse extends BaseResponse {

    /**
     * Reading or writing result through any BaseResponse reference reaches this field, because
     * both accessors are overridden; it is 0 when never set.
     */
    private int result;
    /**
     * A double, so fractional amounts are binary approximations; 0.0 when absent.
     */
    private double min_fee;
    private List<ListBean> list;

    @Override
    public int getResult() {
        return result;
    }

    @Override
    public void setResult(int result) {
        this.result = result;
    }

    public double getMin_fee() {
        return min_fee;
    }

    public void setMin_fee(double min_fee) {
        this.min_fee = min_fee;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private int id;
        private String account_bank;
        private String account_branck;
        private String make_accounts;
        private String accounts_uname;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAccount_bank() {
            return account_bank;
        }

        public void setAccount_bank(String account_bank) {
            this.account_bank = account_bank;
        }

        public String getAccount_branck() {
            return account_branck;
        }

        public void setAccount_branck(String account_branck) {
            this.account_branck = account_branck;
        }

        public String getMake_accounts() {
            return make_accounts;
        }

        public void setMake_accounts(String make_accounts) {
            this.make_accounts = make_accounts;
        }

        public String getAccounts_uname() {
            return accounts_uname;
        }

        public void setAccounts_uname(String accounts_uname) {
            this.accounts_uname = accounts_uname;
        }
    }
}
