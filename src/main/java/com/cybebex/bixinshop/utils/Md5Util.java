/*
 * Hex digests, and request signing built on MD5.
 */
package com.cybebex.bixinshop.utils;

import com.cybebex.bixinshop.config.ConfigServerInterface;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class Md5Util {

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Digests the UTF-8 bytes and writes them as lowercase hex, two digits per byte, so
            // the result has 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A null text also ends here, wrapped in an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** Signs a request: md5 of its parameters as sorted "k=v" pairs joined by "&", then the app key. */
    public static String newInterfaceSign(Map<String, String> params) {
        StringBuilder plain = new StringBuilder();
        // TreeMap orders the keys ascending, so {b=2, a=1} gives "a=1&b=2&", and the app key
        // follows right after the last "&".
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return md5(plain.append(ConfigServerInterface.getIntances().appKey).toString());
    }
}
