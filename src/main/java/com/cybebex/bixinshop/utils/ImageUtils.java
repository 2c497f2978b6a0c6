/*
 * Turns picture files into smaller JPEG forms for sending: either base64 text, or a file in a
 * "compress" folder in the app's cache, which deleteFile later empties. Both first decode the file
 * through scaled, with a power-of-two reduction, then compress at JPEG quality 80.
 */
package com.cybebex.bixinshop.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

    private static File compressDir() {
        return new File(UIUtils.getContext().getCacheDir(), "compress");
    }

    /** The picture at the path as base64 JPEG text, scaled to at most 1280 pixels a side; "" when unreadable. */
    public static String bitmapToString(String path) {
        Bitmap bitmap = scaled(path);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** A smaller JPEG copy of the picture, in the app's cache, for upload. */
    public static File compressImage(String path) {
        File dir = compressDir();
        dir.mkdirs();
        // The millisecond prefix keeps copies of pictures with the same name apart.
        File file = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName());
        Bitmap bitmap = scaled(path);
        // If scaled returns null, opening the stream still creates the file, so an empty file is
        // returned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (Exception e) {
            // A write error is only printed; the file is returned anyway.
            e.printStackTrace();
        }
        return file;
    }

    /** Removes the compressed copies. */
    public static void deleteFile() {
        // listFiles returns null when the folder does not exist yet, for example before any
        // compressImage call.
        File[] files = compressDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static Bitmap scaled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the picture's size and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits within 1280. For example, 4000×3000
        // goes from 1 to 2 (2000) to 4 (1000), so it decodes at 1000×750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
