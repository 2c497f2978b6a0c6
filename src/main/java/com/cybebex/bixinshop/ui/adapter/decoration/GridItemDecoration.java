/*
 * Spaces RecyclerView grid cells by splitting a fixed gap across the columns and adding a top gap
 * to every row after the first.
 */
package com.cybebex.bixinshop.ui.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mSpace;

    public GridItemDecoration(int spanCount, int space) {
        this.mSpanCount = spanCount;
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount;
        // With spanCount 3 and space 30, columns 0, 1 and 2 get left/right offsets of 0/20, 10/10
        // and 20/0. Every cell then gives up 20 in total, and each gap between neighbours adds up
        // to 30.
        outRect.left = (mSpace * column) / mSpanCount;
        outRect.right = mSpace - (mSpace * (column + 1)) / mSpanCount;
        // Positions below spanCount form the first row, which gets no top offset.
        if (position >= mSpanCount) {
            outRect.top = mSpace;
        }
    }
}
