/*
 * Builds a URL-encoded signature from the current time in seconds and the configured appKey.
 */
package com.cybebex.bixinshop.utils;

import com.cybebex.bixinshop.config.ConfigServerInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TokenUtils {


    // 封装Token的方法
    public String getToken() {


        // For a 10-digit seconds value, substring(3, 10) is its last seven digits; the SHA-1 of
        // those plus the full timestamp forms token.
        long timestamp = System.currentTimeMillis() / 1000;
        String token = null;
        String sha = null;

        try {
            sha = SecuritySHA1Utils.computeSha1OfString(String.valueOf(timestamp).substring(3, 10));
            token = sha + String.valueOf(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Yields "sign%23<md5>%2Ctimestamp%23<seconds>", since URLEncoder escapes "#" and ",".
            return URLEncoder.encode("sign#" + Md5Util.md5(ConfigServerInterface.getIntances().appKey+token) + ",timestamp#" + timestamp, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            // This branch skips encoding and hashes token without the appKey.
            return "sign#" + Md5Util.md5(token) + ",timestamp#" + timestamp;
        }
    }

}
