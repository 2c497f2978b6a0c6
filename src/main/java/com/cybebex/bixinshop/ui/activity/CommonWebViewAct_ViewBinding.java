/*
 * ButterKnife binding that looks up the WebView by id, assigns it to the activity's field, and
 * clears that field on unbind.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class CommonWebViewAct_ViewBinding implements Unbinder {
  private CommonWebViewAct target;

  public CommonWebViewAct_ViewBinding(CommonWebViewAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommonWebViewAct_ViewBinding(CommonWebViewAct target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    CommonWebViewAct target = this.target;
    // A second unbind throws, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
