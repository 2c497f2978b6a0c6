/*
 * Callback with no arguments, fired by DHBPayPopupWindow when its confirm button is tapped.
 */
package com.cybebex.bixinshop.ui.widget;

public interface PopupClickListener {
    void onClick();
}
