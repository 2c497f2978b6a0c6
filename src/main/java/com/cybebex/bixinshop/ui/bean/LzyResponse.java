/*
 * Generic serializable carrier of a server reply, with public fields for a numeric code and
 * result, message and status text, an optional fee value and a payload of type T.
 */
package com.cybebex.bixinshop.ui.bean;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {

    private static final long serialVersionUID = 5213230387175987834L;

    public int code;
    public String msg;
    public int result;
    public String status;
    public T data;
    public Double oldfee;
    @Override
    public String toString() {
        return "LzyResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                ", status='" + status + '\'' +
                ", data=" + data +
                '}';
    }
}
