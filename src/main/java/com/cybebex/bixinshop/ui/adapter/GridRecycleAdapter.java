/*
 * Shows service subclasses as selectable chips in a RecyclerView, styles each chip from its check
 * flag, and reports taps by position to the ItemClickListener set through setItemClickListener.
 */
package com.cybebex.bixinshop.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.bean.ServiceItemBean;

import java.util.List;

public class GridRecycleAdapter extends RecyclerView.Adapter {
    Context context;
    List<ServiceItemBean.ServiceBean.Subclass> list;

    private  ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public GridRecycleAdapter(Context context, List<ServiceItemBean.ServiceBean.Subclass> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only the list reference is swapped; the caller must call a notify method before the rows
     * redraw.
     */
    public void setList( List<ServiceItemBean.ServiceBean.Subclass> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new GirdItemViewHolder(context,viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        GirdItemViewHolder holder= (GirdItemViewHolder) viewHolder;
        // Background and text colour are both set on every bind, checked or not, so a recycled
        // chip never keeps the previous item's look; checked chips use the robins_egg_blue colour
        // and the others a fixed hex colour.
        holder.tvName.setBackgroundResource(list.get(i).isCheck()?R.drawable.select_service_item_bg:R.drawable.unselect_service_item_bg);
        holder.tvName.setTextColor(list.get(i).isCheck()? ContextCompat.getColor(context,R.color.robins_egg_blue):Color.parseColor("#323232"));
        holder.tvName.setText(list.get(i).getTitle());
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The index from bind time is reported, and the listener is called without a check,
               // so it must be set before any tap.
               itemClickListener.itemClick(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface ItemClickListener {
        void itemClick(int position);

    }
}
