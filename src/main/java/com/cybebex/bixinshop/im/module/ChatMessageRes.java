package com.cybebex.bixinshop.im.module;

/** A chat message frame ("self_msg" echoes one sent, "priv_msg" brings one received). */
public class ChatMessageRes extends BaseChatMessage {
    public Data data;

    public static class Data {
        public String msg;
        public long send_time;
        public int to_uid;
        public int from_uid;
        public String nickname;
        public String from_head;
    }
}
