package com.cybebex.bixinshop.ui.action;

/**
 * EventBus event: the name of the city picked in CitySelectActivity.
 */
public class SelectCity {
    private String name;

    public SelectCity(String name) {
        this.name = name;
    }
}
