package com.cybebex.bixinshop.event;

/** EventBus event: a service was published or edited, so the service list reloads. */
public class ReleaseServiceEvent {

    private final String msg;

    public ReleaseServiceEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
