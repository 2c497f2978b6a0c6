package com.cybebex.bixinshop.im.module;

/** The login frame sent once the chat socket opens: msg_type "login" with the api_token. */
public class SocketLogin {
    public String msg_type;
    public Data data;
    public String msg;

    public SocketLogin(String msg_type, Data data, String msg) {
        this.msg_type = msg_type;
        this.data = data;
        this.msg = msg;
    }

    public static class Data {
        public String api_token;

        public Data(String api_token) {
            this.api_token = api_token;
        }
    }
}
