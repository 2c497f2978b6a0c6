package com.cybebex.bixinshop.utils;

/** Whether a text is a mainland mobile number: 11 digits, 1 then 3–9. */
public class isMobileUtil {

    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
