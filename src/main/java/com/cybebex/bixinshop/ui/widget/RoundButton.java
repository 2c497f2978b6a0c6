package com.cybebex.bixinshop.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A button with round ends, in the colour its background gives (the app's blue by default). */
public class RoundButton extends AppCompatButton {

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable background = getBackground();
        GradientDrawable round = new GradientDrawable();
        round.setColor(background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0xFF1E88E5);
        round.setCornerRadius(100f);
        setBackground(round);
        setAllCaps(false);
    }
}
