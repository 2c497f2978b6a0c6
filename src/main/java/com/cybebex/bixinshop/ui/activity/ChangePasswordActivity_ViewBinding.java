/*
 * Finds ChangePasswordActivity's three password fields and its button by id, writes them into the
 * activity, and clears them again in unbind.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws IllegalStateException, naming the field, when the id
    // is missing or the view has another type, so a layout change must keep these ids and types.
    target.et_old_password = Utils.findRequiredViewAsType(source, R.id.et_old_password, "field 'et_old_password'", EditText.class);
    target.et_new_password = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'et_new_password'", EditText.class);
    target.et_qr_new_password = Utils.findRequiredViewAsType(source, R.id.et_qr_new_password, "field 'et_qr_new_password'", EditText.class);
    target.but_up = Utils.findRequiredViewAsType(source, R.id.but_up, "field 'but_up'", Button.class);
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind hit the null check above and throw
    // instead of running twice.
    this.target = null;

    target.et_old_password = null;
    target.et_new_password = null;
    target.et_qr_new_password = null;
    target.but_up = null;
  }
}
