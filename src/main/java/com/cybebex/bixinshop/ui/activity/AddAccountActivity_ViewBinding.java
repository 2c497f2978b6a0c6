/*
 * Finds the five views AddAccountActivity uses inside a root view and stores them in its fields.
 * unbind() clears those fields, and it may be called only once.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class AddAccountActivity_ViewBinding implements Unbinder {
  private AddAccountActivity target;

  public AddAccountActivity_ViewBinding(AddAccountActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public AddAccountActivity_ViewBinding(AddAccountActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent from the root or its view is not of the
    // requested class.
    target.et_tx_bank = Utils.findRequiredViewAsType(source, R.id.et_tx_bank, "field 'et_tx_bank'", EditText.class);
    target.et_tx_bank_zh = Utils.findRequiredViewAsType(source, R.id.et_tx_bank_zh, "field 'et_tx_bank_zh'", EditText.class);
    target.et_tx_bank_num = Utils.findRequiredViewAsType(source, R.id.et_tx_bank_num, "field 'et_tx_bank_num'", EditText.class);
    target.et_tx_name = Utils.findRequiredViewAsType(source, R.id.et_tx_name, "field 'et_tx_name'", EditText.class);
    target.but_add = Utils.findRequiredViewAsType(source, R.id.but_add, "field 'but_add'", Button.class);
  }

  @Override
  public void unbind() {
    AddAccountActivity target = this.target;
    // A second unbind() throws, because the first call nulls the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_tx_bank = null;
    target.et_tx_bank_zh = null;
    target.et_tx_bank_num = null;
    target.et_tx_name = null;
    target.but_add = null;
  }
}
