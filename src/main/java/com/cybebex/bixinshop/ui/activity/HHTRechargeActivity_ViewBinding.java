/*
 * Connects HHTRechargeActivity's four view fields to the views in its layout and clears them again
 * on unbind. The one-argument constructor searches from the window's decor view.
 * Utils.findRequiredViewAsType throws when an id is missing or the view has the wrong type.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class HHTRechargeActivity_ViewBinding implements Unbinder {
  private HHTRechargeActivity target;

  public HHTRechargeActivity_ViewBinding(HHTRechargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HHTRechargeActivity_ViewBinding(HHTRechargeActivity target, View source) {
    this.target = target;

    target.tv_recharge = Utils.findRequiredViewAsType(source, R.id.tv_recharge, "field 'tv_recharge'", TextView.class);
    target.gv_lv = Utils.findRequiredViewAsType(source, R.id.gv_lv, "field 'gv_lv'", GridView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.but_recharge = Utils.findRequiredViewAsType(source, R.id.but_recharge, "field 'but_recharge'", Button.class);
  }

  @Override
  public void unbind() {
    HHTRechargeActivity target = this.target;
    // A second unbind throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_recharge = null;
    target.gv_lv = null;
    target.tv_content = null;
    target.but_recharge = null;
  }
}
