/*
 * Connects LinkPhoneAct's two input fields and two buttons to its layout, and routes clicks on the
 * code button to onViewClicked. The code button's view is kept in butGetYzmView so unbind can
 * remove its listener after the target's fields are nulled.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class LinkPhoneAct_ViewBinding implements Unbinder {
  private LinkPhoneAct target;

  private View butGetYzmView;

  public LinkPhoneAct_ViewBinding(LinkPhoneAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public LinkPhoneAct_ViewBinding(final LinkPhoneAct target, View source) {
    this.target = target;

    target.etTel = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'etTel'", EditText.class);
    target.etYzm = Utils.findRequiredViewAsType(source, R.id.et_yzm, "field 'etYzm'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.but_get_yzm, "field 'butGetYzm' and method 'onViewClicked'");
    target.butGetYzm = Utils.castView(view, R.id.but_get_yzm, "field 'butGetYzm'", Button.class);
    butGetYzmView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // first, so a quick double tap sends one code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.but_login = Utils.findRequiredViewAsType(source, R.id.but_login, "field 'but_login'", Button.class);
  }

  @Override
  public void unbind() {
    LinkPhoneAct target = this.target;
    // Calling unbind twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTel = null;
    target.etYzm = null;
    target.butGetYzm = null;
    target.but_login = null;

    butGetYzmView.setOnClickListener(null);
    butGetYzmView = null;
  }
}
