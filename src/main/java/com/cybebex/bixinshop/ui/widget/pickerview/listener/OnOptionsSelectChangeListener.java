package com.cybebex.bixinshop.ui.widget.pickerview.listener;

/**
 * Interface definition for a callback to be invoked
 */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int option2, int options3);
}
