package com.cybebex.bixinshop.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.toString().trim().length() == 0 || "null".equals(s.toString());
    }

    /** Colours the text up to and including the first ": " in one colour and the rest in another. */
    public static SpannableStringBuilder setDifferentColorText(String text, int headColor, int restColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int split = text.indexOf(": ");
        int head = split < 0 ? 0 : split + 2;
        builder.setSpan(new ForegroundColorSpan(headColor), 0, head, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(restColor), head, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /** How many digits and Latin letters the text holds (a phone number or an account name). */
    public static int getNumAndChatSize(String text) {
        int count = 0;
        for (char c : text.toCharArray()) {
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                count++;
            }
        }
        return count;
    }
}
