/*
 * Binds the ten view fields of SelectAddressMapAty to views found by id under a root view, and
 * sets them back to null on unbind. The constructor fills every field at once, so the activity's
 * layout must already be in place when it runs. unbind works only once: the first call drops the
 * stored activity, and a second call throws.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class SelectAddressMapAty_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private SelectAddressMapAty target;

  @UiThread
  public SelectAddressMapAty_ViewBinding(SelectAddressMapAty target) {
    // With no root given, the lookup starts from the window's decor view, which holds the
    // activity's whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectAddressMapAty_ViewBinding(SelectAddressMapAty target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing under the root or the view is not
    // of the given class. A layout change that drops or retypes one of these views therefore stops
    // the activity at bind time.
    target.location_iv = Utils.findRequiredViewAsType(source, R.id.location_iv, "field 'location_iv'", ImageView.class);
    target.city_tv = Utils.findRequiredViewAsType(source, R.id.city_tv, "field 'city_tv'", TextView.class);
    target.lv_content = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'lv_content'", RecyclerView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", EditText.class);
    target.resetInit = Utils.findRequiredViewAsType(source, R.id.reset_init, "field 'resetInit'", Button.class);
    target.search_ll = Utils.findRequiredViewAsType(source, R.id.search_ll, "field 'search_ll'", LinearLayout.class);
    target.search_list_view = Utils.findRequiredViewAsType(source, R.id.search_list_view, "field 'search_list_view'", RecyclerView.class);
    target.rc_tv_search_no_results = Utils.findRequiredViewAsType(source, R.id.rc_tv_search_no_results, "field 'rc_tv_search_no_results'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // search_ll_ is bound as a SwipeRefreshLayout, so the view with this id must be of that class.
    target.search_ll_ = Utils.findRequiredViewAsType(source, R.id.search_ll_, "field 'search_ll_'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAddressMapAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored activity is cleared before the fields, so a second unbind fails at the check
    // above instead of running again.
    this.target = null;

    target.location_iv = null;
    target.city_tv = null;
    target.lv_content = null;
    target.tv_search = null;
    target.resetInit = null;
    target.search_ll = null;
    target.search_list_view = null;
    target.rc_tv_search_no_results = null;
    target.mSwipeRefreshLayout = null;
    target.search_ll_ = null;
  }
}
