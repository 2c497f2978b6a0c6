package com.cybebex.bixinshop.utils;

import android.app.Activity;

import com.netease.nis.captcha.Captcha;

/** The NetEase Yidun slider captcha that guards the SMS code once too many were asked for. */
public class YidunUtil {

    public interface YidunListener {
        void success();

        void cancel();

        void fail();
    }

    public static void makeVertify(Activity activity, YidunListener listener) {
        Captcha.show(activity, new Captcha.Listener() {
            @Override
            public void onValidate(boolean passed) {
                if (passed) {
                    listener.success();
                } else {
                    listener.fail();
                }
            }

            @Override
            public void onClose() {
                listener.cancel();
            }
        });
    }
}
