package com.cybebex.bixinshop.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that folds to its first lines when it is longer; a tap on folded text unfolds it, and
 * another tap folds it again.
 */
public class FoldTextView extends AppCompatTextView {

    private static final int FOLDED_LINES = 5;
    private boolean folded;

    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setOriginalText(String text) {
        setOnClickListener(null);
        setClickable(false);
        setMaxLines(Integer.MAX_VALUE);
        setText(text);
        post(() -> {
            if (getLineCount() > FOLDED_LINES) {
                fold(true);
                setOnClickListener(v -> fold(!folded));
            }
        });
    }

    private void fold(boolean fold) {
        folded = fold;
        setMaxLines(fold ? FOLDED_LINES : Integer.MAX_VALUE);
    }
}
