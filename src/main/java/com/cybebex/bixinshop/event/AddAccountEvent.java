package com.cybebex.bixinshop.event;

/** EventBus event: an account or bank card was saved, so account lists reload. */
public class AddAccountEvent {

    private final String msg;

    public AddAccountEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
