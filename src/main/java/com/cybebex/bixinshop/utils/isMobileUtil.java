package com.cybebex.bixinshop.utils;

/** Whether a text is a mainland mobile number: 11 digits, 1 then 3–9. */
public class isMobileUtil {

    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    private static long lastClick;

    /** True unless the last accepted click was less than a second ago (so a double tap sends once). */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClick < 1000) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
