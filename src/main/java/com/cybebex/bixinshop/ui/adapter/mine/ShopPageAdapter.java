/*
 * Fills the home page's grid cells from HomePageGridBean items, each cell an icon resource over a
 * title, and reuses a recycled cell through convertView when the grid offers one. The list is kept
 * as given, so changes to it show after the caller notifies the adapter. Item ids are simply the
 * positions.
 */
package com.cybebex.bixinshop.ui.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.action.HomePageGridBean;

import java.util.List;

/** The home page's shortcut cells: an icon over a title. */
public class ShopPageAdapter extends BaseAdapter {

    private final Context context;
    private final List<HomePageGridBean> list;

    public ShopPageAdapter(Context context, List<HomePageGridBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated only when the grid has none to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_grid_item, parent, false);
        }
        // Icon and title are both set on every call, so a reused cell never shows the previous
        // item.
        HomePageGridBean bean = list.get(position);
        ((ImageView) convertView.findViewById(R.id.grid_icon)).setImageResource(bean.getIconRes());
        ((TextView) convertView.findViewById(R.id.grid_title)).setText(bean.getTitle());
        return convertView;
    }
}
