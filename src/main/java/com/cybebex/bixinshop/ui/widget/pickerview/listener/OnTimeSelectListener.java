package com.cybebex.bixinshop.ui.widget.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Interface definition for a callback to be invoked
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
