/*
 * Binds a Shop_SS_Dialog's text field and button to views found under a source view, and sets both
 * back to null on unbind. Unbind may run only once per binding.
 */
package com.cybebex.bixinshop.ui.widget;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class Shop_SS_Dialog_ViewBinding implements Unbinder {
  private Shop_SS_Dialog target;

  /**
   * The constructor throws if either id is absent under source, or if its view is of another
   * class.
   */
  @UiThread
  public Shop_SS_Dialog_ViewBinding(Shop_SS_Dialog target, View source) {
    this.target = target;

    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.but_up = Utils.findRequiredViewAsType(source, R.id.but_up, "field 'but_up'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Shop_SS_Dialog target = this.target;
    // A repeated unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_content = null;
    target.but_up = null;
  }
}
