/*
 * Binds system order messages into a BaseQuickAdapter list, one layout per item given by
 * layoutResId. convert fills the title, content, text and creation time. It then shows one of two
 * status images chosen by the item's examine value.
 */
package com.cybebex.bixinshop.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.response.StytemOrderResponse;

import java.util.List;

public class StytemOrderListAdapter extends BaseQuickAdapter<StytemOrderResponse.ListBean, BaseViewHolder> {

    private TextView title;
    private TextView content;//内容
    private TextView subContent;//副内容
    private TextView time;
    private ImageView img;
    private ImageView img2;
    private Context context;

    public StytemOrderListAdapter(Context context, int layoutResId, List<StytemOrderResponse.ListBean> list) {
        super(layoutResId, list);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, StytemOrderResponse.ListBean item) {
        // BaseViewHolder's setText returns the holder, so the four text bindings are chained on
        // the same row.
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_text, item.getText())
                .setText(R.id.tv_system_time, item.getCreate_time());
        // These fields are overwritten on every convert call, so they only ever refer to the row
        // being bound at that moment.
        img = helper.getView(R.id.iv_image);
        img2 = helper.getView(R.id.iv_imag2);
        // An examine value of "0" or "1" shows the success icon in the first image and hides the
        // second. Any other value shows the fail icon in the second image instead. getExamine must
        // not return null, since equals is called on it.
        if (item.getExamine().equals("0")||item.getExamine().equals("1")){
            img.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            img.setBackgroundResource(R.mipmap.message_succ);
        }else {
            img.setVisibility(View.GONE);
            img2.setVisibility(View.VISIBLE);
            img2.setBackgroundResource(R.mipmap.message_fail );
        }
    }
}
