package com.cybebex.bixinshop.im.module;

/**
 * A message sent over the chat socket: the text to the user to_uid in the conversation chat_uid,
 * from the kind of account login_from, msg_kind 1 for text; id and url are left null.
 */
public class SendMessageBean {
    public String id;
    public String msg;
    public String to_uid;
    public String chat_uid;
    public String login_from;
    public int msg_kind;
    public String url;

    public SendMessageBean(String id, String msg, String to_uid, String chat_uid, String login_from, int msg_kind, String url) {
        this.id = id;
        this.msg = msg;
        this.to_uid = to_uid;
        this.chat_uid = chat_uid;
        this.login_from = login_from;
        this.msg_kind = msg_kind;
        this.url = url;
    }
}
