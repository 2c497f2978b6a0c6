/*
 * Reports the selected item only by its index in the wheel, not by its value.
 */
package com.cybebex.bixinshop.ui.widget.wheel.listener;

/**
 * 条目选择监听
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
