package com.cybebex.bixinshop.utils;

import android.app.Activity;
import android.view.View;

import com.cybebex.bixinshop.R;

public class DialogUtil {

    public static View dialog(Activity context) {
        View view = context.getLayoutInflater().inflate(R.layout.common_dialog, null);
        return view;
    }
}
