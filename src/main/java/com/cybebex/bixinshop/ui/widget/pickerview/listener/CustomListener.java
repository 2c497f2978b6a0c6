package com.cybebex.bixinshop.ui.widget.pickerview.listener;

import android.view.View;

/**
 * Interface definition for a callback to be invoked
 */
public interface CustomListener {
    void customLayout(View v);
}
