package com.cybebex.bixinshop.bean;

import android.text.TextUtils;

/**
 * A city of the city picker. Its section (the index letter it is listed under) is the upper-case
 * first letter of its pinyin; the two header rows carry pinyin "定位城市" and "热门城市" and are
 * their own sections.
 */
public class City {
    private String name;
    private String province;
    private String pinyin;
    private String code;

    public City(String name, String province, String pinyin, String code) {
        this.name = name;
        this.province = province;
        this.pinyin = pinyin;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getSection() {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        String first = pinyin.substring(0, 1);
        if (first.matches("[a-zA-Z]")) {
            return first.toUpperCase();
        }
        if (first.equals("定") || first.equals("热")) {
            return pinyin;
        }
        return "#";
    }
}
