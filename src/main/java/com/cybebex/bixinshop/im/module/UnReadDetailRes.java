package com.cybebex.bixinshop.im.module;

import java.util.List;

/** The messages one user sent while this one was away, delivered at login. */
public class UnReadDetailRes extends BaseChatMessage {
    public Data data;

    public static class Data {
        public int from_uid;
        public String from_head;
        public String nickname;
        public List<Msg> msg_list;
    }

    public static class Msg {
        public String msg;
        public long send_time;
    }
}
