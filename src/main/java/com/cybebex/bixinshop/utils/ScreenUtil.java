package com.cybebex.bixinshop.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtil {

    /** Height in pixels of the system navigation bar, 0 when the system names none. */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
