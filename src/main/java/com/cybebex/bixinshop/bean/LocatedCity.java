package com.cybebex.bixinshop.bean;

/**
 * The located city: the first row of the city picker.
 */
public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        super(name, province, "定位城市", code);
    }
}
