/*
 * Shows Baidu place-search suggestions as rows titled "city-district", with the suggestion keyword
 * underneath. Each bind attaches a row click handler that hands the keyword and its coordinate
 * point to the listener registered through setListener, so a caller can react to the picked
 * suggestion.
 */
package com.cybebex.bixinshop.ui.adapter;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybebex.bixinshop.R;

import java.util.List;

public class AddressMapSearchPOIAdapter extends BaseQuickAdapter<SuggestionResult.SuggestionInfo,BaseViewHolder> {
    private Context context;

    public AddressMapSearchPOIAdapter(int layoutResId, Context context, List<SuggestionResult.SuggestionInfo> data) {
        super(layoutResId, data);
        this.context=context;
    }
    private onClickListener listener;
    public void setListener(onClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SuggestionResult.SuggestionInfo item) {
        helper.setText(R.id.name_tv,item.city+"-"+item.district);
        helper.setText(R.id.detail_tv,item.key);
        // The handler calls the listener directly, so setListener must run before any row can be
        // tapped.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.sendMsg(item.key,item.pt);
            }
        });
    }

    public interface onClickListener{
        void sendMsg(String key, LatLng pt);
    }
}
