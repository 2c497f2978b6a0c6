/*
 * Looks up BalanceListActivity's balance text and balance list by id and stores them in its
 * fields, then nulls them in unbind so that the activity no longer holds its views.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class BalanceListActivity_ViewBinding implements Unbinder {
  private BalanceListActivity target;

  public BalanceListActivity_ViewBinding(BalanceListActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set,
    // or the lookups find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  public BalanceListActivity_ViewBinding(BalanceListActivity target, View source) {
    this.target = target;

    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    target.rv_balance = Utils.findRequiredViewAsType(source, R.id.rv_balance, "field 'rv_balance'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BalanceListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_balance = null;
    target.rv_balance = null;
  }
}
