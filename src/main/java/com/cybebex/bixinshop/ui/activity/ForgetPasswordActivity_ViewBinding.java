/*
 * Connects ForgetPasswordActivity's annotated fields and click handlers to the views of its
 * layout. The constructor finds each required view by id and assigns it to the activity. It then
 * wraps getCode and submitPassword in DebouncingOnClickListener instances. unbind reverses this by
 * nulling the four fields and removing the two listeners.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  /**
   * Holds the code button so unbind can remove its click listener.
   */
  private View view7f0800a3;

  /**
   * Holds the submit button so unbind can remove its click listener.
   */
  private View view7f0800ad;

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's content
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.phoneNum = Utils.findRequiredViewAsType(source, R.id.phoneNum, "field 'phoneNum'", EditText.class);
    target.et_yzm = Utils.findRequiredViewAsType(source, R.id.et_yzm, "field 'et_yzm'", EditText.class);
    // The code button is both a bound field and a click target, so it is looked up once and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.but_get_yzm, "field 'but_get_yzm' and method 'getCode'");
    target.but_get_yzm = Utils.castView(view, R.id.but_get_yzm, "field 'but_get_yzm'", Button.class);
    view7f0800a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode(p0);
      }
    });
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_password, "method 'submitPassword'");
    view7f0800ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitPassword(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNum = null;
    target.et_yzm = null;
    target.but_get_yzm = null;
    target.et_password = null;

    view7f0800a3.setOnClickListener(null);
    view7f0800a3 = null;
    view7f0800ad.setOnClickListener(null);
    view7f0800ad = null;
  }
}
