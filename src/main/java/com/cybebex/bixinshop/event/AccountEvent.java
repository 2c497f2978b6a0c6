package com.cybebex.bixinshop.event;

/** EventBus event: an account was picked in AccountListActivity (its number and id). */
public class AccountEvent {

    private final String makeAccounts;
    private final String id;

    public AccountEvent(String makeAccounts, String id) {
        this.makeAccounts = makeAccounts;
        this.id = id;
    }

    public String getMakeAccounts() {
        return makeAccounts;
    }

    public String getId() {
        return id;
    }
}
