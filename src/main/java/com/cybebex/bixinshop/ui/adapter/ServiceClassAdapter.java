/*
 * A BaseAdapter over ServiceBean items that shows each title and styles it by its is_ck flag.
 * Checked items get the selected background and a color resource for the text; the others get the
 * unselected background and a fixed hex color. The flag is read at each getView, so after changing
 * flags the caller must notify the adapter for the grid to update. Row views are reused through
 * convertView.
 */
package com.cybebex.bixinshop.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.response.ServiceClassResponse;

import java.util.List;

/**
 * The service items of AdmissionBottomDialog's grid, picked ones highlighted.
 */
public class ServiceClassAdapter extends BaseAdapter {

    private Context context;
    private List<ServiceClassResponse.ServiceBean> list;

    public ServiceClassAdapter(Context context, List<ServiceClassResponse.ServiceBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_class, parent, false);
        }
        // Looked up on every call because no holder is kept on the reused view.
        TextView title = convertView.findViewById(R.id.tv_class);
        ServiceClassResponse.ServiceBean bean = list.get(position);
        title.setText(bean.getTitle());
        // Background and text color are set in both branches, so a reused view never keeps the
        // previous item's style.
        title.setBackgroundResource(bean.is_ck() ? R.drawable.select_service_item_bg : R.drawable.unselect_service_item_bg);
        title.setTextColor(bean.is_ck() ? ContextCompat.getColor(context, R.color.robins_egg_blue) : Color.parseColor("#323232"));
        return convertView;
    }
}
