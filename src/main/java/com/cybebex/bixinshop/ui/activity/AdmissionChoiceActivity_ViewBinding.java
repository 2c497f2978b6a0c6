/*
 * Finds AdmissionChoiceActivity's two buttons inside a root view and assigns them to its fields.
 * unbind() later nulls those fields.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class AdmissionChoiceActivity_ViewBinding implements Unbinder {
  private AdmissionChoiceActivity target;

  public AdmissionChoiceActivity_ViewBinding(AdmissionChoiceActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AdmissionChoiceActivity_ViewBinding(AdmissionChoiceActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the root or its view is not a Button.
    target.but_sm_admission = Utils.findRequiredViewAsType(source, R.id.but_sm_admission, "field 'but_sm_admission'", Button.class);
    target.but_dd_admission = Utils.findRequiredViewAsType(source, R.id.but_dd_admission, "field 'but_dd_admission'", Button.class);
  }

  @Override
  public void unbind() {
    AdmissionChoiceActivity target = this.target;
    // Only one unbind() is allowed. After it the target is null, and any further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.but_sm_admission = null;
    target.but_dd_admission = null;
  }
}
