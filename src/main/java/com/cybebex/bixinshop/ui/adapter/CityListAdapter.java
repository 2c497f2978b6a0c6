/*
 * Drives a city picker list whose first row may be a location tile and whose second row may be a
 * grid of hot cities, followed by plain city names. getItemViewType picks the row type from the
 * first character of a row's section, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. City taps and location requests go out through the shared
 * InnerListener. The host supplies the layout manager and reports location results through
 * updateLocateState, which rewrites position 0 and redraws it only while it is visible.
 */
package com.cybebex.bixinshop.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.bean.City;
import com.cybebex.bixinshop.bean.HotCity;
import com.cybebex.bixinshop.bean.LocatedCity;
import com.cybebex.bixinshop.ui.adapter.decoration.GridItemDecoration;

import java.util.List;

/**
 * The type City list adapter.
 * 列表展示数据适配器.
 */
public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.BaseViewHolder> {

    private static final int VIEW_TYPE_LOCATION = 10;
    private static final int VIEW_TYPE_HOT = 11;

    private Context mContext;
    private List<City> mData;
    private List<HotCity> mHotData;
    private boolean autoLocate;

    /**
     * Needed by refreshLocationItem and scrollToSection; it must be set before a state change
     * reaches refreshLocationItem, which calls it without a null check.
     */
    private LinearLayoutManager mLayoutManager;

    /**
     * Holds one of the location status codes handled by the switch in onBindViewHolder;
     * stateChanged records that the code changed and that a redraw of row 0 is still pending.
     */
    private int locateState;
    private boolean stateChanged;

    /**
     * Instantiates a new City list adapter.
     *
     * @param context       the context
     * @param data          the data
     * @param hotData       the hot data
     * @param locationState the locate state
     */
    public CityListAdapter(Context context, List<City> data, List<HotCity> hotData, int locationState) {
        // The list is stored by reference, so updateLocateState's in-place edits also change the
        // caller's list.
        mData = data;
        mContext = context;
        mHotData = hotData;
        locateState = locationState;
    }

    /**
     * Auto locate.自动定位.
     */
    public void autoLocate(boolean locate) {
        autoLocate = locate;
    }

    /**
     * Sets layout manager.
     *
     * @param manager the manager
     */
    public void setLayoutManager(LinearLayoutManager manager) {
        mLayoutManager = manager;
    }

    /**
     * Update data.
     *
     * @param data the data
     */
    public void updateData(List<City> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Update hot data.
     *
     * @param data the data
     */
    public void updateHotData(List<HotCity> data) {
        mHotData = data;
        notifyDataSetChanged();
    }

    /**
     * Update location city.
     *
     * @param location the location city
     */
    public void updateLocateState(LocatedCity location, int state) {
        // Position 0 is taken to hold the location entry; it is swapped for the new LocatedCity
        // and the list length stays the same.
        mData.remove(0);
        mData.add(0, location);
        // Example: going from 123 to 132 sets the flag, while reporting 132 again leaves it false
        // and no redraw follows.
        stateChanged = locateState != state;
        locateState = state;
        refreshLocationItem();
    }

    public void refreshLocationItem() {
        // Redraws row 0 only while it is the first visible row and then clears the flag; if the
        // row is scrolled away, the flag stays set so a later check can still refresh it.
        if (stateChanged && mLayoutManager.findFirstVisibleItemPosition() == 0) {
            stateChanged = false;
            notifyItemChanged(0);
        }
    }

    /**
     * Scroll to the first item of the given section.
     *
     * @param section the section
     */
    public void scrollToSection(String section) {
        if (mData != null && !mData.isEmpty()) {
            if (TextUtils.isEmpty(section))
                return;
            int size = mData.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(section.substring(0, 1), mData.get(i).getSection().substring(0, 1))) {
                    // Scroll to the position of the letter item in the list
                    if (mLayoutManager != null) {
                        // Offset 0 puts the first row of the matching section at the top. Only the
                        // first match is used, and without a layout manager nothing scrolls.
                        mLayoutManager.scrollToPositionWithOffset(i, 0);
                        // Jumping to the location section posts a check one second later on a
                        // Handler tied to the calling thread's looper, which redraws row 0 if a
                        // change is still pending.
                        if (TextUtils.equals(section.substring(0, 1), "定")) {
                            // refresh the location item a moment after scrolling
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (stateChanged) {
                                        notifyItemChanged(0);
                                    }
                                }
                            }, 1000);
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_LOCATION:
                return new LocationViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cp_list_item_location_layout, parent, false));
            case VIEW_TYPE_HOT:
                return new HotViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cp_list_item_hot_layout, parent, false));
            default:
                return new DefaultViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cp_list_item_default_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof DefaultViewHolder) {
            // The adapter position, not the position argument, selects the city and is captured
            // for the click callback.
            final int pos = holder.getAdapterPosition();
            final City data = mData.get(pos);
            if (data == null) {
                return;
            }
            DefaultViewHolder defaultHolder = (DefaultViewHolder) holder;
            defaultHolder.name.setText(data.getName());
            defaultHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInnerListener != null) {
                        mInnerListener.dismiss(pos, data);
                    }
                }
            });
        }

        if (holder instanceof LocationViewHolder) {
            final int pos = holder.getAdapterPosition();
            final City data = mData.get(pos);
            if (data == null) {
                return;
            }
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

            int padding = mContext.getResources().getDimensionPixelSize(R.dimen.cp_default_padding);
            int gridSpace = mContext.getResources().getDimensionPixelSize(R.dimen.cp_grid_item_space);
            int indexBarWidth = mContext.getResources().getDimensionPixelSize(R.dimen.cp_index_bar_width);
            // The tile gets a third of the width left after padding, two grid gaps and the index
            // bar; e.g. width 1080, padding 32, gap 16 and bar 72 give (1080-32-32-72)/3 = 314 px,
            // with integer division truncating.
            int itemWidth = (screenWidth - padding - gridSpace * 2 - indexBarWidth) / 3;

            LocationViewHolder locationHolder = (LocationViewHolder) holder;
            ViewGroup.LayoutParams layoutParams = locationHolder.container.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            locationHolder.container.setLayoutParams(layoutParams);

            // A code outside these three cases leaves whatever text the recycled view already had.
            switch (locateState) {
                case 123: // locating
                    locationHolder.current.setText(R.string.cp_locating);
                    break;
                case 132: // located
                    locationHolder.current.setText(data.getName());
                    break;
                case 321: // locate failed
                    locationHolder.current.setText(R.string.cp_locate_failed);
                    break;
            }

            locationHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a located tile returns its city. A failed tile switches to locating,
                    // redraws row 0 and asks the listener to locate again, and taps while locating
                    // do nothing.
                    if (locateState == 132) {
                        if (mInnerListener != null) {
                            mInnerListener.dismiss(pos, data);
                        }
                    } else if (locateState == 321) {
                        // retry locating
                        locateState = 123;
                        notifyItemChanged(0);
                        if (mInnerListener != null) {
                            mInnerListener.locate();
                        }
                    }
                }
            });

            // Requests a location once. The flag is cleared only after the listener is called, so
            // with no listener the request is tried again on the next bind.
            if (autoLocate && locateState == 123) {
                if (mInnerListener != null) {
                    mInnerListener.locate();
                    autoLocate = false;
                }
            }
        }

        if (holder instanceof HotViewHolder) {
                int pos = holder.getAdapterPosition();
                final City data = mData.get(pos);
                if (data == null) {
                    return;
                }
                // A fresh grid adapter is built from mHotData on every bind, so updateHotData
                // takes effect on the next bind; the row's own City entry is only checked for
                // null.
                GridListAdapter adapter = new GridListAdapter(mContext, mHotData);
                adapter.setInnerListener(mInnerListener);
                ((HotViewHolder) holder).mRecyclerView.setAdapter(adapter);
            }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the location row only if its section begins with 定, and position 1 is the
        // hot row only if its section begins with 热. Otherwise the base class returns 0, which
        // matches neither code and so gives a plain row.
        if (position == 0 && TextUtils.equals("定", mData.get(position).getSection().substring(0, 1)))
            return VIEW_TYPE_LOCATION;
        if (position == 1 && TextUtils.equals("热", mData.get(position).getSection().substring(0, 1)))
            return VIEW_TYPE_HOT;
        return super.getItemViewType(position);
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class DefaultViewHolder extends BaseViewHolder {
        TextView name;

        DefaultViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.cp_list_item_name);
        }
    }

    public static class LocationViewHolder extends BaseViewHolder {
        FrameLayout container;
        TextView current;

        LocationViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.cp_list_item_location_layout);
            current = itemView.findViewById(R.id.cp_list_item_location);
        }
    }

    public static class HotViewHolder extends BaseViewHolder {
        RecyclerView mRecyclerView;

        HotViewHolder(View itemView) {
            super(itemView);
            mRecyclerView = itemView.findViewById(R.id.cp_hot_list);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3, GridLayoutManager.VERTICAL, false));
            int spanSpace = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.cp_grid_item_space);
            mRecyclerView.addItemDecoration(new GridItemDecoration(3, spanSpace));
        }
    }

    public void setInnerListener(InnerListener listener) {
        mInnerListener = listener;
    }

    /**
     * Passed to each hot-city grid adapter at bind time; every use in this class is null-checked,
     * so city selections and location requests are not delivered until setInnerListener is called.
     */
    private InnerListener mInnerListener;
}
