/*
 * Binds Baidu map points of interest to list rows by writing each PoiInfo's name and address
 * fields into the row's two text views; no click handling is set up here.
 */
package com.cybebex.bixinshop.ui.adapter;

import android.content.Context;

import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybebex.bixinshop.R;

import java.util.List;

public class AddressMapPOIAdapter extends BaseQuickAdapter<PoiInfo,BaseViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    private Context context;
    public AddressMapPOIAdapter(int layoutResId, List<PoiInfo> data,Context context) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiInfo item) {
        helper.setText(R.id.name_tv,item.name)
                .setText(R.id.detail_tv,item.address);

    }


}
