/*
 * Binds a list of HotCity entries to grid cells that each show a city name. A tap on a name goes
 * to the InnerListener with the position and city. The listener is set after construction and is
 * optional: with none set, taps do nothing. A null list shows no cells.
 */
package com.cybebex.bixinshop.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.bean.HotCity;

import java.util.List;

/**
 * The hot-city grid of the city picker; a tap picks the city.
 */
public class GridListAdapter extends RecyclerView.Adapter<GridListAdapter.GridViewHolder> {

    private Context mContext;
    private List<HotCity> mData;
    private InnerListener mInnerListener;

    public GridListAdapter(Context context, List<HotCity> data) {
        mContext = context;
        mData = data;
    }

    public void setInnerListener(InnerListener listener) {
        mInnerListener = listener;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cp_grid_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        // The position is read from the holder at bind time and captured with its city, so the
        // click reports the entry that was bound.
        final int pos = holder.getAdapterPosition();
        final HotCity data = mData.get(pos);
        holder.name.setText(data.getName());
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after binding still gets
                // taps.
                if (mInnerListener != null) {
                    mInnerListener.dismiss(pos, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null data counts as zero cells, so onBindViewHolder is only reached when the list
        // exists.
        return mData == null ? 0 : mData.size();
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        GridViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.cp_grid_item_name);
        }
    }
}
