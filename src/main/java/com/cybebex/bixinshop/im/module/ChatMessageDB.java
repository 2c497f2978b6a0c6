package com.cybebex.bixinshop.im.module;

/** One stored chat message: type "1" sent by this user, "2" received; time in milliseconds. */
public class ChatMessageDB {
    public String type;
    public String msg;
    public long time;

    public ChatMessageDB(String type, String msg, long time) {
        this.type = type;
        this.msg = msg;
        this.time = time;
    }
}
