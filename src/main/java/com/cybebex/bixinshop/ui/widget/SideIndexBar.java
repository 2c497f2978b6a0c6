/*
 * Draws a column of 29 labels, spread evenly over the view's height less a bottom reserve, and
 * turns touches into a selected label. A press or drag on a new label highlights it, shows it in
 * the optional overlay and tells the optional listener. Lifting or cancelling clears the selection
 * and hides the overlay. Both setters return the bar so calls can be chained.
 */
package com.cybebex.bixinshop.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The city picker's index column: "定" (located), "热" (hot), A–Z and "#". Touching or dragging
 * over it reports the index under the finger and shows it in the overlay text view.
 */
public class SideIndexBar extends View {

    private static final String[] INDEX = {"定", "热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnIndexTouchedChangedListener {
        void onIndexChanged(String index, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int navigationBarHeight;
    /**
     * Index of the label under the finger, or -1 when none is held. onDraw highlights this label,
     * and touch handling compares against it so the same label is not reported twice.
     */
    private int current = -1;
    private TextView overlay;
    private OnIndexTouchedChangedListener listener;

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** Leaves this much room at the bottom, over which the navigation bar lies. */
    public void setNavigationBarHeight(int height) {
        navigationBarHeight = height;
        invalidate();
    }

    public SideIndexBar setOverlayTextView(TextView overlay) {
        this.overlay = overlay;
        return this;
    }

    public SideIndexBar setOnIndexChangedListener(OnIndexTouchedChangedListener listener) {
        this.listener = listener;
        return this;
    }

    private float itemHeight() {
        // Each label's share of the height. For example, 1000 px with 130 reserved gives 870 / 29
        // = 30 px per label. The result is zero or negative when the reserve is as tall as the
        // view.
        return (getHeight() - navigationBarHeight) / (float) INDEX.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        for (int i = 0; i < INDEX.length; i++) {
            paint.setColor(i == current ? Color.rgb(0x00, 0xCC, 0xCC) : Color.DKGRAY);
            // Shifting the baseline by half of ascent plus descent centres each label vertically
            // in its slot.
            canvas.drawText(INDEX[i], getWidth() / 2f, h * i + h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float h = itemHeight();
                // Gives the row under the finger. For example, y = 95 with 30 px rows gives row 3,
                // which is "B". The cast truncates toward zero, so y = -10 gives 0 and a finger
                // just above the top still picks "定". A finger below the bar gives a row past 28,
                // which the next check drops.
                int index = h <= 0 ? -1 : (int) (event.getY() / h);
                // Rows out of range and the row already held are skipped, so dragging within one
                // label reports it only once.
                if (index >= 0 && index < INDEX.length && index != current) {
                    current = index;
                    if (overlay != null) {
                        overlay.setVisibility(VISIBLE);
                        overlay.setText(INDEX[index]);
                    }
                    if (listener != null) {
                        listener.onIndexChanged(INDEX[index], index);
                    }
                    invalidate();
                }
                // Down and move events are consumed even when nothing changed, so the bar keeps
                // receiving the rest of the gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 means the next press reports its label again, even if it is the
                // same one.
                current = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
