package com.cybebex.bixinshop.base;

/** Reply of bind_mobile_login when the phone is bound: the message and the logged-in user. */
public class LinkBean2 {

    private String msg;
    private ResultBean result;

    public String getMsg() {
        return msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String nick;
        private int uid;
        private String head;
        /** 0 while the shop has no data yet. */
        private int type;
        /** The session of the bound user. */
        private String api_token;

        public String getNick() {
            return nick;
        }

        public int getUid() {
            return uid;
        }

        public String getHead() {
            return head;
        }

        public int getType() {
            return type;
        }

        public String getApi_token() {
            return api_token;
        }
    }
}
