/*
 * Bottom-anchored dialog with two 24-hour TimePickers for a start time and an end time. After
 * ButterKnife binds the views, init reads each picker's current time into a compact string
 * (start/end) and a display string (start_txt/end_txt). The two time-changed listeners rewrite
 * those four fields on every change. Cancel dismisses the dialog; confirm passes the current
 * values to the listener set through setOnClicklistener, which must be registered before confirm
 * is tapped.
 */
package com.cybebex.bixinshop.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybebex.bixinshop.R;

public class TimeBottomDialog  extends Dialog {

    @BindView(R.id.tp_start)
    TimePicker tp_start;
    @BindView(R.id.tp_end)
    TimePicker tp_end;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_confirm)
    TextView tv_confirm;
    /**
     * Compact form: the hour is not padded, the minutes always have two digits, and there is no
     * separator, so 9:05 becomes "905" and 14:30 becomes "1430".
     */
    private String start="";
    private String end="";
    /**
     * Display form with a colon, e.g. "9:05"; confirm joins it to end_txt with "~".
     */
    private String start_txt="";
    private String end_txt="";
    /**
     * Used by init to get a LayoutInflater.
     */
    private Context context;
    public TimeBottomDialog(Context context) {
        super(context, R.style.LocatonDialogStyle);
        this.context =context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which init calls at its end; Android rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_bottom, null);
        // Fills the @BindView fields from the inflated view; every picker and text view access
        // below depends on it.
        ButterKnife.bind(this,view);
        // Keeps the pickers' inner child views from taking focus.
        tp_start.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        tp_end.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        tp_start.setIs24HourView(true);
        tp_end.setIs24HourView(true);
        // Seeds the fields from the picker's initial time, so confirm works even if no picker is
        // moved. For minute 0 the printed 0 gets a "0" appended: 9:00 gives "900" and "9:00".
        // Minutes 1–9 get a leading "0"; minutes 10–59 print as they are.
        if (tp_start.getMinute()==0){
            start = String.valueOf(tp_start.getHour()) + tp_start.getMinute()+"0";
            start_txt = String.valueOf(tp_start.getHour()+":" + tp_start.getMinute()) + "0";
        }else if (tp_start.getMinute() < 10){
            start = String.valueOf(tp_start.getHour()) + "0"+tp_start.getMinute();
            start_txt = String.valueOf(tp_start.getHour()+":0" + tp_start.getMinute());
        }else {
            start = String.valueOf(tp_start.getHour()) + tp_start.getMinute();
            start_txt = String.valueOf(tp_start.getHour()+":" + tp_start.getMinute());
        }
        if (tp_end.getMinute()==0){
            end = String.valueOf(tp_end.getHour()) + tp_end.getMinute()+"0";
            end_txt = String.valueOf(tp_end.getHour()+":" + tp_end.getMinute()) + "0";
        }else if (tp_end.getMinute() < 10){
            end = String.valueOf(tp_end.getHour()) + "0"+tp_end.getMinute();
            end_txt = String.valueOf(tp_end.getHour()+":0" + tp_end.getMinute());
        }else {
            end = String.valueOf(tp_end.getHour()) + tp_end.getMinute();
            end_txt = String.valueOf(tp_end.getHour()+":" + tp_end.getMinute());
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Same three-way padding as in init, applied to the reported hourOfDay and minute; 18 and
        // 7 give "1807" and "18:07".
        tp_start.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                if (minute==0){
                    start = String.valueOf(hourOfDay) + minute+"0";
                    start_txt = String.valueOf(hourOfDay+":" + minute) + "0";
                }else if (minute < 10){
                    start = String.valueOf(hourOfDay) + "0"+minute;
                    start_txt = String.valueOf(hourOfDay+":0" + minute);
                }else {
                    start = String.valueOf(hourOfDay) + minute;
                    start_txt = String.valueOf(hourOfDay+":" + minute);
                }
            }
        });
        tp_end.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                if (minute==0){
                    end = String.valueOf(hourOfDay) + minute+"0";
                    end_txt = String.valueOf(hourOfDay+":" + minute) + "0";
                }else if (minute < 10){
                    end = String.valueOf(hourOfDay) + "0"+minute;
                    end_txt = String.valueOf(hourOfDay+":0" + minute);
                }else {
                    end = String.valueOf(hourOfDay) + minute;
                    end_txt = String.valueOf(hourOfDay+":" + minute);
                }
            }
        });
        // Resolves to the private inner class below, which hides the inherited
        // DialogInterface.OnClickListener; confirming does not dismiss the dialog.
        tv_confirm.setOnClickListener(new OnClickListener());
        setContentView(view);
        initLayoutParams();
    }

    /**
     * Pins the window to the bottom edge at full screen width and fully opaque, with the height
     * wrapping the pickers.
     */
    private void initLayoutParams() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 1.0f;
        lp.width =  WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }
    private OnClickListenerInterface onClickListenerInterface;
    public void setOnClicklistener(OnClickListenerInterface onClickListenerInterface) {
        this.onClickListenerInterface = onClickListenerInterface;
    }
    // 定义一个接口
    public interface OnClickListenerInterface {
        void getTime(String start,String end,String times);
    }
    private class OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Throws NullPointerException if setOnClicklistener was never called. The third
            // argument reads e.g. "9:05~18:30".
            onClickListenerInterface.getTime(start,end,start_txt + "~" + end_txt);

        }
    }
}
