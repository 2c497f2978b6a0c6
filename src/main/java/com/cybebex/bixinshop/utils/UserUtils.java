/*
 * Reads the app's own version name and clears the stored login data.
 */
package com.cybebex.bixinshop.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class UserUtils {

    public static String getApplicationCodeName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // If the lookup throws, pi stays null and the return below throws
            // NullPointerException.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Returns versionName, not versionCode.
        return pi.versionName;
    }


    public static void loginOut() {

        // Six keys are overwritten with empty strings; NotifyManagerUtils reads an empty "uid" as
        // logged out.
        PreferenceHelper.putString("uid", "");
        PreferenceHelper.putString("userType", "");
        PreferenceHelper.putString("username", "");
        PreferenceHelper.putString("usernick", "");
        PreferenceHelper.putString("userAvatar", "");
        PreferenceHelper.putString("RongYunToken", "");


        // The four agreement keys are deleted rather than blanked.
        PreferenceHelper.remove("pwd_agreement");
        PreferenceHelper.remove("user_agreement");
        PreferenceHelper.remove("fee_agreement");
        PreferenceHelper.remove("abide_rule");


    }
}
