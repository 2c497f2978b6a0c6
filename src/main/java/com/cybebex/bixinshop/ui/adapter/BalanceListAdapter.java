/*
 * Binds balance history entries to rows that show the creation time, the fee and a type label.
 */
package com.cybebex.bixinshop.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.response.BalanceResponse;

import java.util.List;

public class BalanceListAdapter extends BaseQuickAdapter<BalanceResponse.ListBean,BaseViewHolder> {

    private Context context;
    public BalanceListAdapter(Context context, int layoutResId, List<BalanceResponse.ListBean> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BalanceResponse.ListBean item) {
        helper.setText(R.id.tv_time,item.getCreate_time())
        .setText(R.id.tv_num,item.getFee());
        // For entries whose czfs code is "2", the reject text is appended to the display label
        // after a space, e.g. display "A" and reject "B" give "A B"; every other code shows the
        // label alone.
        if (item.getCzfs().equals("2")){
            helper.setText(R.id.tv_type,item.getDisplay()+" "+item.getReject());
        }else {
            helper.setText(R.id.tv_type,item.getDisplay());
        }
    }

}
