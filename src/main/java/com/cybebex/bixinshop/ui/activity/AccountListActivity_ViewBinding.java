/*
 * Binds AccountListActivity's two annotated view fields by looking each id up in a source view and
 * casting it, and clears them again on unbind.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class AccountListActivity_ViewBinding implements Unbinder {
  private AccountListActivity target;

  public AccountListActivity_ViewBinding(AccountListActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public AccountListActivity_ViewBinding(AccountListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type.
    target.tv_public_title_right = Utils.findRequiredViewAsType(source, R.id.tv_public_title_right, "field 'tv_public_title_right'", TextView.class);
    target.rv_tx = Utils.findRequiredViewAsType(source, R.id.rv_tx, "field 'rv_tx'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AccountListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw instead of nulling the fields twice.
    this.target = null;

    target.tv_public_title_right = null;
    target.rv_tx = null;
  }
}
