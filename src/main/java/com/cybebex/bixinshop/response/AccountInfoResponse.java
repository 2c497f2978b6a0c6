/*
 * Carries one account's details as five String properties behind plain getters and setters, added
 * to the fields BaseResponse supplies; there is no logic, so each value is exactly what was set,
 * or null if never set.
 */
package com.cybebex.bixinshop.response;

import com.cybebex.bixinshop.base.BaseResponse;

public class AccountInfoResponse extends BaseResponse{

    /**
     * Even id is a String here; under Gson's default naming each JSON key must equal a field name,
     * underscores included.
     */
    private String id;
    private String account_bank;
    private String account_branck;
    private String make_accounts;
    private String accounts_uname;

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
