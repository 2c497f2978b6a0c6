package com.cybebex.bixinshop.im.module;

/** The chat server's answer to a login: the user's avatar. */
public class SocketLoginRes extends BaseChatMessage {
    public Data data;

    public static class Data {
        public String head;
    }
}
