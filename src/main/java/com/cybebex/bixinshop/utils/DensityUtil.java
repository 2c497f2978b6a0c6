package com.cybebex.bixinshop.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DensityUtil {

    /** An amount with two decimals, e.g. 3.5 gives "3.50". */
    public static String PriceFormat(double price) {
        return new BigDecimal(String.valueOf(price)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Density-independent pixels in pixels on the context's screen. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
