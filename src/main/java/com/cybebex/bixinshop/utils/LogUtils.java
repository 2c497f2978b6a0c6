/*
 * Thin wrappers over android.util.Log. v always uses the "bixinshop" tag, while i and e take the
 * caller's tag.
 */
package com.cybebex.bixinshop.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "bixinshop";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
