/*
 * Binds order entries to list rows, showing shop, status, recipient, times, address, goods and
 * amounts as text, with optional sections shown or hidden according to the order's fields and
 * status code. Every button and link the screen acts on is registered as a child click, so taps
 * arrive through BaseQuickAdapter's item-child click callback along with the row position.
 */
package com.cybebex.bixinshop.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.response.OrderListResponse;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderListResponse.OrderItem,BaseViewHolder> {

    public OrderListAdapter(int layoutResId, List<OrderListResponse.OrderItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListResponse.OrderItem item) {
       helper.setText(R.id.order_shop_name,item.getShop_name())
               .setText(R.id.tv_order_state,item.getOrder_status())
               .setText(R.id.new_order_username,item.getR_name())
               .setText(R.id.new_order_time,item.getGo_time())
               .setText(R.id.new_order_area,item.getUser_address())
               .setText(R.id.tv_goods_name,item.getName())
               .setText(R.id.tv_goods_num,"x"+item.getTotal_count())
               .setText(R.id.status_amount,item.getDisplay())
               .setText(R.id.total_amount,"¥"+item.getTotal_cny())
               .setText(R.id.go_time_tv,item.getCreate_time());
        helper.setText(R.id.cutcent_text,"-¥"+item.getCutcent());

        // The coupon section is always shown, with its amount prefixed by a minus and the yuan
        // sign.
        helper.setGone(R.id.coupon_layout,true);
        helper.setText(R.id.coupon_text,"-¥"+item.getCoupon_fee());

        // The taxi section appears only when taxi_money parses above zero; e.g. "0.00" hides it
        // and "5" shows it as "¥5".
        helper.setGone(R.id.taxi_layout,0.0<Double.parseDouble(item.getTaxi_money()));
        helper.setText(R.id.taxi_text,"¥"+item.getTaxi_money());



       // Visibility is set in both branches because rows are recycled. Status "-1" alone shows the
       // delete button, and status "1" alone shows the agree and refuse buttons.
       if (item.getStatus().equals("-1")){
           helper.getView(R.id.delete_order).setVisibility(View.VISIBLE);
       }else {
           helper.getView(R.id.delete_order).setVisibility(View.GONE);
       }

       if (item.getStatus().equals("1")){
           helper.getView(R.id.but__agree).setVisibility(View.VISIBLE);
           helper.getView(R.id.but_refuse).setVisibility(View.VISIBLE);
       }else {
           helper.getView(R.id.but__agree).setVisibility(View.GONE);
           helper.getView(R.id.but_refuse).setVisibility(View.GONE);
       }

       // The phone label and number appear only when the phone string is non-empty.
       if (TextUtils.isEmpty(item.getPhone())){
           helper.getView(R.id.tv_phone).setVisibility(View.GONE);
           helper.getView(R.id.user_phone).setVisibility(View.GONE);
       }else {
           helper.getView(R.id.tv_phone).setVisibility(View.VISIBLE);
           helper.getView(R.id.user_phone).setVisibility(View.VISIBLE);
           helper.setText(R.id.user_phone,item.getPhone());
       }

       ImageView ivDh=helper.getView(R.id.tv_dh);
       // Reset to visible on every bind so that a recycled row does not keep a previous order's
       // hidden state; it stays visible when either coordinate is empty.
       ivDh.setVisibility(View.VISIBLE);

        // hide navigation when the coordinates are zero
        if (!TextUtils.isEmpty(item.getLatitude())&& !TextUtils.isEmpty(item.getLongitude())){
            if (Double.valueOf(item.getLatitude())==0||Double.valueOf(item.getLongitude())==0){
                ivDh.setVisibility(View.GONE);
            }
        }



        helper.addOnClickListener(R.id.but__agree);
        helper.addOnClickListener(R.id.but_refuse);
        helper.addOnClickListener(R.id.tv_dh);
        helper.addOnClickListener(R.id.tv_phone);
        helper.addOnClickListener(R.id.item_order_layout);
        helper.addOnClickListener(R.id.delete_order);
    }
}
