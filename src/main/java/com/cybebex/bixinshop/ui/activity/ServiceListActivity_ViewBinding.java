/*
 * Binds the ten view fields of ServiceListActivity to views found by id under a root view, and
 * sets them back to null on unbind. Every field is filled in the constructor, so the layout must
 * exist first. initViews and the other methods of the activity read these fields, so binding has
 * to finish before they run. A second unbind throws, because the first one drops the stored
 * activity.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cybebex.bixinshop.R;

public class ServiceListActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled. It becomes null after unbind, which marks the bindings as cleared.
   */
  private ServiceListActivity target;

  @UiThread
  public ServiceListActivity_ViewBinding(ServiceListActivity target) {
    // With no root given, the search starts from the window's decor view, which holds the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceListActivity_ViewBinding(ServiceListActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view is of another class.
    // Renaming or retyping a view in the layout therefore fails here, before any click or load
    // code runs.
    target.serviceBack = Utils.findRequiredViewAsType(source, R.id.service_back, "field 'serviceBack'", ImageView.class);
    target.serviceFsearch = Utils.findRequiredViewAsType(source, R.id.service_fsearch, "field 'serviceFsearch'", LinearLayout.class);
    target.service_manager = Utils.findRequiredViewAsType(source, R.id.service_manager, "field 'service_manager'", TextView.class);
    target.serviceSearchLayout = Utils.findRequiredViewAsType(source, R.id.service_search_layout, "field 'serviceSearchLayout'", LinearLayout.class);
    target.rv_service = Utils.findRequiredViewAsType(source, R.id.rv_service, "field 'rv_service'", RecyclerView.class);
    target.service_tab = Utils.findRequiredViewAsType(source, R.id.service_tab, "field 'service_tab'", TabLayout.class);
    target.sendService = Utils.findRequiredViewAsType(source, R.id.send_service, "field 'sendService'", Button.class);
    target.send_service_layout = Utils.findRequiredViewAsType(source, R.id.send_service_layout, "field 'send_service_layout'", LinearLayout.class);
    target.et_ss = Utils.findRequiredViewAsType(source, R.id.et_ss, "field 'et_ss'", EditText.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated unbind is caught by the check
    // above.
    this.target = null;

    target.serviceBack = null;
    target.serviceFsearch = null;
    target.service_manager = null;
    target.serviceSearchLayout = null;
    target.rv_service = null;
    target.service_tab = null;
    target.sendService = null;
    target.send_service_layout = null;
    target.et_ss = null;
    target.refreshLayout = null;
  }
}
