/*
 * Dismissal callback that receives an untyped Object, which implementers cast themselves.
 */
package com.cybebex.bixinshop.ui.widget.pickerview.listener;

public interface OnDismissListener{
    void onDismiss(Object o);
}
