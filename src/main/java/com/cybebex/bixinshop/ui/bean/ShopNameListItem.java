package com.cybebex.bixinshop.ui.bean;

/** A shop of the merchant in the shop chooser (shopSome); isChoose marks the picked one. */
public class ShopNameListItem {

    private int id;
    private String shop_name;
    private CityInfo city_info;
    private boolean isChoose;

    public int getId() {
        return id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public CityInfo getCity_info() {
        return city_info;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}
