/*
 * Shows a full-screen pay popup over an activity's decor view with a close button and a confirm
 * button. Close only dismisses it. Confirm calls the PopupClickListener and then dismisses, but
 * only when a listener was given; with null, confirm does nothing.
 */
package com.cybebex.bixinshop.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybebex.bixinshop.R;

public class DHBPayPopupWindow {

    public void showPopupWindow(final Activity context,final PopupClickListener itemClickListener) {
        View view = context.getLayoutInflater().inflate(R.layout.dhbpaypopwindow, null);
        final PopupWindow pop=new PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that taps outside the popup can dismiss it when outside
        // touch is enabled.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        //拿到屏幕的宽高
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The size from the constructor is replaced with the screen's full pixel size, so the
        // popup covers the whole display from the top-left corner.
        pop.setWidth(dm.widthPixels);
        pop.setHeight(dm.heightPixels);
        pop.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        ImageView vippay_close= (ImageView) view.findViewById(R.id.vippay_close);
        vippay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        TextView vippay_ok= (TextView) view.findViewById(R.id.vippay_ok);
        vippay_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens only inside this check, so with a null listener the popup
                // stays open until close is tapped.
                if(itemClickListener!=null){
                    itemClickListener.onClick();
                    pop.dismiss();
                }
            }
        });
    }
}
