/*
 * A ViewPager adapter that makes a new ImageView for each page, loads that page's path into it
 * with Glide, and removes the view when the pager drops the page. The view itself is the page
 * object, which isViewFromObject checks by identity. Any tap on a photo calls the single
 * ItemOnClick, without its position.
 */
package com.cybebex.bixinshop.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.cybebex.bixinshop.R;

import java.util.ArrayList;

/** One full-screen page per photo path; a tap on a photo goes to the ItemOnClick. */
public class PhotoViewPageAdapter extends PagerAdapter {

    public interface ItemOnClick {
        void itemClick();
    }

    private final Context context;
    private final ArrayList<String> paths;
    /**
     * Optional and may stay null; taps are then ignored.
     */
    private ItemOnClick itemOnClick;

    public PhotoViewPageAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setItemOnClick(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The listener is read at tap time, so one set after the pages exist still applies.
        image.setOnClickListener(v -> {
            if (itemOnClick != null) {
                itemOnClick.itemClick();
            }
        });
        // The default image shows while loading and stays if the load fails.
        Glide.with(context).load(paths.get(position)).placeholder(R.mipmap.default_image)
                .error(R.mipmap.default_image).into(image);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned, so the cast holds.
        container.removeView((View) object);
    }
}
