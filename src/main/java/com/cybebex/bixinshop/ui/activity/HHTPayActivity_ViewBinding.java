/*
 * Assigns HHTPayActivity's four view fields from its layout by id, and unbind nulls them again. It
 * adds no click listeners, because the activity sets those itself in initViews.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class HHTPayActivity_ViewBinding implements Unbinder {
  private HHTPayActivity target;

  public HHTPayActivity_ViewBinding(HHTPayActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public HHTPayActivity_ViewBinding(HHTPayActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type.
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.cb_zfb = Utils.findRequiredViewAsType(source, R.id.cb_zfb, "field 'cb_zfb'", CheckBox.class);
    target.cb_wx = Utils.findRequiredViewAsType(source, R.id.cb_wx, "field 'cb_wx'", CheckBox.class);
    target.but_pay = Utils.findRequiredViewAsType(source, R.id.but_pay, "field 'but_pay'", Button.class);
  }

  @Override
  public void unbind() {
    HHTPayActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_price = null;
    target.cb_zfb = null;
    target.cb_wx = null;
    target.but_pay = null;
  }
}
