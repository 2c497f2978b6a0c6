/*
 * Connects BindTelActivity's five view fields to the views in its layout and clears them again on
 * unbind. Each lookup goes through findRequiredViewAsType, which throws if the id is absent or the
 * view has another type. A layout change that drops or retypes one of these views therefore fails
 * at bind time.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class BindTelActivity_ViewBinding implements Unbinder {
  private BindTelActivity target;

  public BindTelActivity_ViewBinding(BindTelActivity target) {
    // Uses the window's decor view as the search root, so any view in the whole window can match.
    this(target, target.getWindow().getDecorView());
  }

  public BindTelActivity_ViewBinding(BindTelActivity target, View source) {
    this.target = target;

    target.et_old_tel = Utils.findRequiredViewAsType(source, R.id.et_old_tel, "field 'et_old_tel'", TextView.class);
    target.et_new_tel = Utils.findRequiredViewAsType(source, R.id.et_new_tel, "field 'et_new_tel'", EditText.class);
    target.et_yzm = Utils.findRequiredViewAsType(source, R.id.et_yzm, "field 'et_yzm'", EditText.class);
    target.but_get_yzm = Utils.findRequiredViewAsType(source, R.id.but_get_yzm, "field 'but_get_yzm'", Button.class);
    target.but_up = Utils.findRequiredViewAsType(source, R.id.but_up, "field 'but_up'", Button.class);
  }

  @Override
  public void unbind() {
    BindTelActivity target = this.target;
    // A second unbind call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_old_tel = null;
    target.et_new_tel = null;
    target.et_yzm = null;
    target.but_get_yzm = null;
    target.but_up = null;
  }
}
