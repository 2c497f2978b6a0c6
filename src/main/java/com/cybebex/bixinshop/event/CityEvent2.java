package com.cybebex.bixinshop.event;

/**
 * EventBus event: the place picked on the map in SelectAddressMapAty (province, city, district,
 * the address within the district, the place's name and its position), sent instead of CityEvent
 * when the picker is told not to hand its result back (isBackData false).
 */
public class CityEvent2 {
    private String pro;
    private String name;
    private String area;
    private String info;
    private String where;
    private double latitude;
    private double longitude;

    public CityEvent2(String pro, String name, String area, String info, String where, double latitude, double longitude) {
        this.pro = pro;
        this.name = name;
        this.area = area;
        this.info = info;
        this.where = where;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getPro() {
        return pro;
    }

    public String getName() {
        return name;
    }

    public String getArea() {
        return area;
    }

    public String getInfo() {
        return info;
    }

    public String getWhere() {
        return where;
    }
}
