package com.cybebex.bixinshop.base;

import java.io.Serializable;

/**
 * Common reply of the shop server: code 200 with result 1 is a success, otherwise error holds the
 * message. Holds no Gson field named msg or result, since subclasses declare their own.
 */
public class BaseResponse implements Serializable {

    private int code;
    private transient int result;
    private String error;

    public int getCode() {
        return code;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public boolean isSucc() {
        return code == 200;
    }
}
