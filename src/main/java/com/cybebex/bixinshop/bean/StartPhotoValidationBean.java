package com.cybebex.bixinshop.bean;

/** Reply of PHOTO_VALIDATION: whether the captcha guards the SMS code, and after how many codes. */
public class StartPhotoValidationBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** "1" when the captcha is on. */
        private String auth;
        /** How many codes may be asked for without the captcha. */
        private int num;

        public String getAuth() {
            return auth;
        }

        public int getNum() {
            return num;
        }
    }
}
