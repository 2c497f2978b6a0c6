/*
 * A view holder that inflates its own item_service_grid row into the given parent and keeps the
 * title's text view for an adapter to fill.
 */
package com.cybebex.bixinshop.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybebex.bixinshop.R;

/**
 * A cell of the second-level service grid: the item's title.
 */
public class GirdItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private, so adapters in this package set the text directly.
     */
    TextView tvName;

    public GirdItemViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.item_service_grid, parent, false));
        tvName = itemView.findViewById(R.id.tv_name);
    }
}
