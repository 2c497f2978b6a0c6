/*
 * Full-screen, swipeable image viewer for a list of image paths, opened at a chosen position, with
 * a row of dots that tracks the current page. Paths and start index come from the launching
 * intent. The page indicator listens to the pager and the adapter reports image taps back through
 * itemClick. A tap on an image or on the back button closes the screen. The status bar is hidden
 * and the toolbar and navigation bar are black.
 */
package com.cybebex.bixinshop.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.ui.adapter.PageIndicator;
import com.cybebex.bixinshop.ui.adapter.PhotoViewPageAdapter;
import com.cybebex.bixinshop.ui.widget.PhotoViewViewPage;

import java.util.ArrayList;

/**
 * 图片全屏浏览界面
 */
public class PhotoPicActivity extends BaseActivity implements PhotoViewPageAdapter.ItemOnClick {

    @BindView(R.id.viewpager)
    PhotoViewViewPage viewpager;

    @BindView(R.id.dot_horizontal)
    LinearLayout dot_horizontal;
    private PhotoViewPageAdapter adapter;
    private ArrayList<String> picPathList;
    private int index;

    @BindView(R.id.back_cancel)
    ImageButton backCancel;

    @Override
    protected void initViews() {

        setStatusBarShow(false);
        mToolbar.setBackgroundColor(Color.BLACK);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.BLACK);
        }

        // A missing extra yields null here, and the size() call below then throws, so callers must
        // always supply picPathList.
        picPathList = getIntent().getStringArrayListExtra("picPathList");
        // Defaults to 0, the first image, when the caller gives no index.
        index = getIntent().getIntExtra("index",0);

        // One dot per path; the indicator is added before setCurrentItem, so a jump to a non-zero
        // index is reported to it.
        PageIndicator pageIndicator = new PageIndicator(this,dot_horizontal, picPathList.size());
        viewpager.addOnPageChangeListener(pageIndicator);
        adapter = new PhotoViewPageAdapter(this,picPathList);
        adapter.setItemOnClick(this);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(index);

        backCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicActivity.this.finish();
            }
        });
    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.activity_photo_pic;
    }

    /**
     * Adapter callback for a tap on an image; it closes the viewer just like the back button does.
     */
    @Override
    public void itemClick() {
        PhotoPicActivity.this.finish();
    }
}
