package com.cybebex.bixinshop.event;

/** EventBus event: the messages were read (the messages tab reloads its summaries). */
public class MsgEvent {

    private final String message;

    public MsgEvent(String message) {
        this.message = message;
    }
}
