/*
 * Walks a name to build a masked copy, but returns the input unchanged.
 */
package com.cybebex.bixinshop.utils;

public class NameUtils {

    // 构造出脱敏后的姓名，但返回的是原姓名
    public static String handle(String realname) {
        // For "abcd", s becomes "a**d"; a two-letter name gives "a*". A null argument throws at
        // length().
        String s = "";
        for (int i = 0; i < realname.length(); i++) {
            if (i == 0) {
                s = realname.substring(0, 1);
            } else if (i != 1 && i == realname.length() - 1) {
                s += realname.substring(i, realname.length());
            } else {
                s += "*";
            }
        }
        return realname;
    }
}
