package com.cybebex.bixinshop.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtils {

    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    public static Uri getFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    /** Lets the installer read the downloaded file. */
    public static void setPermission(String path) {
        new File(path).setReadable(true, false);
    }
}
