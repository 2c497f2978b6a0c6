/*
 * Single-method callback that receives the selected time as a java.util.Date.
 */
package com.cybebex.bixinshop.ui.widget.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
