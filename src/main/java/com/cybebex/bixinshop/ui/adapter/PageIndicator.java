/*
 * Builds one dot view per page in the given row and, as the pager's page-change listener, lights
 * the dot of the selected page. The constructor replaces any views already in the row and lights
 * dot 0 at once. The dot count is fixed at that point, so it must match the pager's page count.
 */
package com.cybebex.bixinshop.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.cybebex.bixinshop.R;

/** A row of dots, one per page, the current page's dot lit. */
public class PageIndicator implements ViewPager.OnPageChangeListener {

    private final LinearLayout dots;

    public PageIndicator(Context context, LinearLayout dots, int count) {
        this.dots = dots;
        // 8 dp in pixels; with density 3 each dot is 24 px, with 12 px of margin on each side.
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        dots.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            dots.addView(dot, lp);
        }
        // Lights the first dot before any page change is reported.
        onPageSelected(0);
    }

    @Override
    public void onPageSelected(int position) {
        // Walks every dot, so a position outside the range leaves all the dots unlit.
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setBackgroundResource(i == position ? R.drawable.dot_selected : R.drawable.dot_normal);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
