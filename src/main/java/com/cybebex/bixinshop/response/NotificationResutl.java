package com.cybebex.bixinshop.response;

/** A push message's custom payload: its kind (stype), the order or record id, and the order state. */
public class NotificationResutl {

    private int stype;
    private String id;
    private String status;

    public int getStype() {
        return stype;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
