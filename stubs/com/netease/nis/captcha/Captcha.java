// Stand-in for the NetEase Yidun captcha SDK, an outside service that cannot be had: a plain window
// in place of its puzzle. The user drags the slider to the end and confirms (passed), confirms
// short of the end (failed), or closes it; the outcome goes to the caller's listener.
package com.netease.nis.captcha;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class Captcha {

    public interface Listener {
        void onValidate(boolean passed);

        void onClose();
    }

    public static void show(Activity activity, Listener listener) {
        Dialog dialog = new Dialog(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(40, 40, 40, 40);
        TextView hint = new TextView(activity);
        hint.setText("请将滑块拖到最右边");
        SeekBar slider = new SeekBar(activity);
        slider.setMax(100);
        Button confirm = new Button(activity);
        confirm.setText("确定");
        Button close = new Button(activity);
        close.setText("关闭");
        box.addView(hint);
        box.addView(slider);
        box.addView(confirm);
        box.addView(close);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onValidate(slider.getProgress() == slider.getMax());
        });
        close.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClose();
        });
        dialog.show();
    }
}
