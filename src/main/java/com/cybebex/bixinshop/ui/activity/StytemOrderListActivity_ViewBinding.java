/*
 * Binds the single RecyclerView field of StytemOrderListActivity from its layout and nulls it on
 * unbind. A second unbind throws IllegalStateException.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybebex.bixinshop.R;

public class StytemOrderListActivity_ViewBinding implements Unbinder {
    private StytemOrderListActivity target;

    /**
     * Looks the view up in the window's decor view, so the layout must already be inflated.
     */
    public StytemOrderListActivity_ViewBinding(StytemOrderListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public StytemOrderListActivity_ViewBinding(StytemOrderListActivity target, View source) {
        this.target = target;

        target.rv_stytem_order = Utils.findRequiredViewAsType(source,
                R.id.rv_stytem_order, "field 'rv_stytem_order'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        StytemOrderListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_stytem_order = null;
    }
}
