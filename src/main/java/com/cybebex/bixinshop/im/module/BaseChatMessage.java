package com.cybebex.bixinshop.im.module;

/** The envelope of every frame from the chat server: "success" or "error", and what kind of frame it is. */
public class BaseChatMessage {
    public String result;
    public String msg_type;
}
