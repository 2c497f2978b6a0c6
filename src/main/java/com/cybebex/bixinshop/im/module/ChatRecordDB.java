package com.cybebex.bixinshop.im.module;

/**
 * One conversation in the message list: id is uid + "_" + the other user's uid (fromUid), with
 * their name and avatar, the last message and its time, and the count of unread messages.
 */
public class ChatRecordDB {
    public String id;
    public String fromUid;
    public String nickname;
    public String head;
    public String lastMsg = "";
    public long time;
    public int unread;

    public ChatRecordDB(String id, String fromUid, String nickname, String head) {
        this.id = id;
        this.fromUid = fromUid;
        this.nickname = nickname;
        this.head = head;
        this.time = System.currentTimeMillis();
    }

    public ChatRecordDB(String id, String fromUid, String nickname, String head, String lastMsg, long time, int unread) {
        this(id, fromUid, nickname, head);
        this.lastMsg = lastMsg;
        this.time = time;
        this.unread = unread;
    }
}
