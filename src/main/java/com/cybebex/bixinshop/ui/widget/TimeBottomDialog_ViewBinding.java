/*
 * Binds a TimeBottomDialog's start and end time pickers and its cancel and confirm texts to views
 * found under a source view, and sets all four back to null on unbind. Construction is marked for
 * the UI thread, and unbind may run only once.
 */
package com.cybebex.bixinshop.ui.widget;

import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class TimeBottomDialog_ViewBinding implements Unbinder {
  private TimeBottomDialog target;

  /**
   * Each lookup fails with an exception naming the field if its id is missing or its view has
   * another class.
   */
  @UiThread
  public TimeBottomDialog_ViewBinding(TimeBottomDialog target, View source) {
    this.target = target;

    target.tp_start = Utils.findRequiredViewAsType(source, R.id.tp_start, "field 'tp_start'", TimePicker.class);
    target.tp_end = Utils.findRequiredViewAsType(source, R.id.tp_end, "field 'tp_end'", TimePicker.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeBottomDialog target = this.target;
    // A repeated unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tp_start = null;
    target.tp_end = null;
    target.tv_cancel = null;
    target.tv_confirm = null;
  }
}
