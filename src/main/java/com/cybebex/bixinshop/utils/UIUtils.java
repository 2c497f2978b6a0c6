/*
 * Gives code that has no activity at hand the application Context, read from App.
 */
package com.cybebex.bixinshop.utils;

import android.content.Context;

import com.cybebex.bixinshop.App;

public class UIUtils {

    public static Context getContext() {
        return App.getContext();
    }
}
