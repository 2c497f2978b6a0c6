/*
 * A ViewPager subclass that adds nothing of its own. Both constructors only pass through to
 * ViewPager; the second is the one used when inflating from layout XML.
 */
package com.cybebex.bixinshop.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager of the full-screen photo viewer. */
public class PhotoViewViewPage extends ViewPager {

    public PhotoViewViewPage(Context context) {
        super(context);
    }

    public PhotoViewViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
