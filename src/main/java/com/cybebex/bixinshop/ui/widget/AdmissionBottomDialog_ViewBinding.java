/*
 * Binds the six view fields of an AdmissionBottomDialog to views found under a source view, and
 * sets them back to null on unbind. The constructor fills every field. After that, unbind may run
 * once, because it clears the target reference to mark the binding as spent.
 */
package com.cybebex.bixinshop.ui.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class AdmissionBottomDialog_ViewBinding implements Unbinder {
  private AdmissionBottomDialog target;

  /**
   * Each lookup throws if its id is missing under source or its view is not of the given class.
   * The quoted field name is put into that error's message.
   */
  public AdmissionBottomDialog_ViewBinding(AdmissionBottomDialog target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ScrollView.class);
    target.mygv_class = Utils.findRequiredViewAsType(source, R.id.mygv_class, "field 'mygv_class'", MyGridView.class);
    target.rl_progress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rl_progress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AdmissionBottomDialog target = this.target;
    // A second unbind finds target already null and throws, rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_cancel = null;
    target.tv_confirm = null;
    target.sv = null;
    target.mygv_class = null;
    target.rl_progress = null;
  }
}
