package com.cybebex.bixinshop.bean;

/**
 * A hot city, shown in the grid of the city picker's second row.
 */
public class HotCity extends City {
    public HotCity(String name, String province, String code) {
        super(name, province, "热门城市", code);
    }
}
