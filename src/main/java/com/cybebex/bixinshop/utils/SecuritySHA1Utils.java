/*
 * Computes the SHA-1 of a string's UTF-8 bytes as 40 lowercase hex characters. Failures, such as a
 * null message, pass to the caller as exceptions.
 */
package com.cybebex.bixinshop.utils;

import java.security.MessageDigest;

public class SecuritySHA1Utils {

    public static String computeSha1OfString(String message) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(message.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
