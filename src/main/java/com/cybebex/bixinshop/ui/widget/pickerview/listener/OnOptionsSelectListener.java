package com.cybebex.bixinshop.ui.widget.pickerview.listener;

import android.view.View;

/**
 * Interface definition for a callback to be invoked
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int option2, int options3,View v);
}
