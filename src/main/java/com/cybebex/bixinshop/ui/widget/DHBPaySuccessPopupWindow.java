/*
 * Shows a full-screen popup over an activity's window saying that a 电话宝 card was opened, with an
 * OK button that closes it. Only lastTime "3" gives the quarter-card text; any other value, null
 * included, gives the month card. Each call builds a new layout and popup, and nothing is kept
 * between calls.
 */
package com.cybebex.bixinshop.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybebex.bixinshop.R;

/**
 * Full-screen popup telling that the 电话宝 purchase went through: a month card ("1") or a
 * quarter card ("3").
 */
public class DHBPaySuccessPopupWindow {

    public void showPopupWindow(Activity context, String lastTime) {
        View view = context.getLayoutInflater().inflate(R.layout.dhb_pay_success_popwindow, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Giving the popup a background lets outside touches and the back key dismiss it on older
        // Android releases.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        ((TextView) view.findViewById(R.id.dhb_success_text)).setText("已成功开通电话宝" + ("3".equals(lastTime) ? "季卡" : "月卡"));
        view.findViewById(R.id.dhb_success_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // The popup is centred on the decor view with zero offsets, and its match-parent size
        // makes it cover the whole window.
        pop.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
