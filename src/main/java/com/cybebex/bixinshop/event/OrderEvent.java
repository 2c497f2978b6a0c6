package com.cybebex.bixinshop.event;

/** EventBus event: an order changed state (the order list reloads). */
public class OrderEvent {

    private final String message;

    public OrderEvent(String message) {
        this.message = message;
    }
}
