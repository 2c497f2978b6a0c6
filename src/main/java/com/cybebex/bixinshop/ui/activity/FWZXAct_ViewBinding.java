/*
 * Wires FWZXAct's annotated view fields and click handlers to views in its layout, and undoes that
 * wiring on unbind. The constructor looks up each view by id, assigns the five view fields, and
 * attaches debouncing click listeners that call the four action methods. It keeps each clickable
 * view in its own field so unbind can detach the listener again.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class FWZXAct_ViewBinding implements Unbinder {
  private FWZXAct target;

  private View view7f0801c9;

  private View view7f0801c6;

  private View view7f0801c8;

  private View view7f0801cb;

  /**
   * Binds against the activity's decor view, so the layout must already be inflated when this
   * runs.
   */
  public FWZXAct_ViewBinding(FWZXAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public FWZXAct_ViewBinding(final FWZXAct target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has another type, and
    // names the field in the message.
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.fwzx_yueka_zhekou = Utils.findRequiredViewAsType(source, R.id.fwzx_yueka_zhekou, "field 'fwzx_yueka_zhekou'", TextView.class);
    target.fwzx_jika_zhekou = Utils.findRequiredViewAsType(source, R.id.fwzx_jika_zhekou, "field 'fwzx_jika_zhekou'", TextView.class);
    // The two plan boxes are both fields and click targets, so one lookup serves both the cast and
    // the listener.
    view = Utils.findRequiredView(source, R.id.fwzx_yueka_lnr, "field 'fwzx_yueka_lnr' and method 'payOneAction'");
    target.fwzx_yueka_lnr = Utils.castView(view, R.id.fwzx_yueka_lnr, "field 'fwzx_yueka_lnr'", RelativeLayout.class);
    view7f0801c9 = view;
    // The debouncing listener filters out rapid repeat clicks before calling the target method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payOneAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fwzx_jika_lnr, "field 'fwzx_jika_lnr' and method 'payThridAction'");
    target.fwzx_jika_lnr = Utils.castView(view, R.id.fwzx_jika_lnr, "field 'fwzx_jika_lnr'", RelativeLayout.class);
    view7f0801c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payThridAction(p0);
      }
    });
    // The pay buttons have no field on the activity; only the view is kept here so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.fwzx_wxzf, "method 'payWechatAction'");
    view7f0801c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payWechatAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fwzx_zfbzf, "method 'payAliAction'");
    view7f0801cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payAliAction(p0);
      }
    });
  }

  /**
   * Clears target first, so a second call throws. It then nulls the activity's view fields and
   * removes every listener, so the views stop calling into the activity.
   */
  @Override
  public void unbind() {
    FWZXAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_phone = null;
    target.fwzx_yueka_zhekou = null;
    target.fwzx_jika_zhekou = null;
    target.fwzx_yueka_lnr = null;
    target.fwzx_jika_lnr = null;

    view7f0801c9.setOnClickListener(null);
    view7f0801c9 = null;
    view7f0801c6.setOnClickListener(null);
    view7f0801c6 = null;
    view7f0801c8.setOnClickListener(null);
    view7f0801c8 = null;
    view7f0801cb.setOnClickListener(null);
    view7f0801cb = null;
  }
}
