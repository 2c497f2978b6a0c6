/*
 * Marks the first city of each run of equal section values. getItemOffsets reserves a 28 dp strip
 * above such a row, and onDraw paints a grey band in that strip and writes the section name in it.
 * Both use startsSection, which compares a city's section with the one before it. So the list must
 * be grouped by section for each header to appear once.
 */
package com.cybebex.bixinshop.ui.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cybebex.bixinshop.bean.City;

import java.util.List;

/**
 * Draws a section header ("定位城市", "热门城市", "A", "B" …) above the first city of each section.
 * The list is read as it is at each draw, so it must be the adapter's own list.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {

    private final List<City> mData;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSectionHeight;
    private final int mPadding;

    public SectionItemDecoration(Context context, List<City> data) {
        mData = data;
        mBgPaint.setColor(Color.rgb(0xF0, 0xF0, 0xF0));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        mSectionHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, context.getResources().getDisplayMetrics());
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
    }

    /**
     * Tells whether the city at this position begins a new section.
     */
    private boolean startsSection(int position) {
        // An out-of-range position, including RecyclerView's NO_POSITION (-1) for a view being
        // removed, gets no header.
        if (position < 0 || position >= mData.size()) {
            return false;
        }
        // Example: sections A, A, B give headers at positions 0 and 2. getSection must be non-null
        // at this position, because equals is called on it.
        return position == 0 || !mData.get(position).getSection().equals(mData.get(position - 1).getSection());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (startsSection(parent.getChildAdapterPosition(view))) {
            // Only the top offset is set, making room for the band above the row.
            outRect.set(0, mSectionHeight, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so headers are drawn just for rows on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsSection(position)) {
                // The band fills the offset above the child, from its top minus the section height
                // down to its top.
                int bottom = child.getTop();
                c.drawRect(parent.getPaddingLeft(), bottom - mSectionHeight, parent.getWidth() - parent.getPaddingRight(), bottom, mBgPaint);
                // Ascent is negative, so subtracting half of ascent plus descent from the band's
                // middle centres the text. Example: middle at bottom−14, ascent −30 and descent 8
                // put the baseline at bottom−3.
                c.drawText(mData.get(position).getSection(), parent.getPaddingLeft() + mPadding,
                        bottom - mSectionHeight / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
            }
        }
    }
}
