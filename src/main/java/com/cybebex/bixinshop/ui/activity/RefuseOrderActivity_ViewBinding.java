/*
 * Connects RefuseOrderActivity's two view fields to views looked up by id under a root view, and
 * clears them on unbind.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class RefuseOrderActivity_ViewBinding implements Unbinder {
  private RefuseOrderActivity target;

  public RefuseOrderActivity_ViewBinding(RefuseOrderActivity target) {
    // Uses the activity window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public RefuseOrderActivity_ViewBinding(RefuseOrderActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type, naming the field in the message.
    target.et_jj_ll = Utils.findRequiredViewAsType(source, R.id.et_jj_ll, "field 'et_jj_ll'", EditText.class);
    target.but_jj = Utils.findRequiredViewAsType(source, R.id.but_jj, "field 'but_jj'", Button.class);
  }

  @Override
  public void unbind() {
    RefuseOrderActivity target = this.target;
    // The target is nulled below, so a second unbind call always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_jj_ll = null;
    target.but_jj = null;
  }
}
