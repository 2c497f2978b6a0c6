/*
 * Static getters and putters over one private preferences file named "bixinshop", looked up
 * through the application context on every call. Writes use apply, so later reads see them at once
 * while saving to disk happens in the background.
 */
package com.cybebex.bixinshop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybebex.bixinshop.App;

/** The app's settings and session, kept in one SharedPreferences file. */
public class PreferenceHelper {

    private static SharedPreferences prefs() {
        // App.getContext must already return a context before any call here.
        return App.getContext().getSharedPreferences("bixinshop", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
