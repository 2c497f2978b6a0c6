/*
 * Binds ChooseServiceItemAty's tab layout, pager and toolbar by id and routes clicks on the
 * title's right view to closePage. findRequiredViewAsType and findRequiredView throw when a view
 * is missing or has another type. unbind nulls the three fields, detaches the click listener and
 * throws if called a second time.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.youngkaaa.yviewpager.YViewPager;

import com.cybebex.bixinshop.R;

import q.rorbin.verticaltablayout.VerticalTabLayout;

public class ChooseServiceItemAty_ViewBinding implements Unbinder {
  private ChooseServiceItemAty target;

  /**
   * Kept only so that unbind can remove the click listener from this view.
   */
  private View view7f080531;

  public ChooseServiceItemAty_ViewBinding(ChooseServiceItemAty target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseServiceItemAty_ViewBinding(final ChooseServiceItemAty target, View source) {
    this.target = target;

    View view;
    target.tabView = Utils.findRequiredViewAsType(source, R.id.tab_view, "field 'tabView'", VerticalTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.classify_content, "field 'viewPager'", YViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.tv_public_title_right, "method 'closePage'");
    view7f080531 = view;
    // Each click that DebouncingOnClickListener accepts is passed to closePage along with the
    // tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closePage(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseServiceItemAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabView = null;
    target.viewPager = null;
    target.toolbar = null;

    // Removing the listener also drops its reference to the activity, along with the target field.
    view7f080531.setOnClickListener(null);
    view7f080531 = null;
  }
}
