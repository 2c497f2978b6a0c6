/*
 * Inflates R.layout.common_dialog with the activity's inflater and no parent, and returns the
 * detached view.
 */
package com.cybebex.bixinshop.utils;

import android.app.Activity;
import android.view.View;

import com.cybebex.bixinshop.R;

public class DialogUtil {

    public static View dialog(Activity context) {
        return context.getLayoutInflater().inflate(R.layout.common_dialog, null);
    }
}
