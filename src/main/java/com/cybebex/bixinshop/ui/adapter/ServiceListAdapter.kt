/*
 * Binds each shop service to a row: its image, label and price line, then the buttons and status
 * labels chosen from shelf and examine. A shelf of "0" shows the 下架 button and hides delete and
 * both status labels. A shelf of "1" shows delete, hides the up/down button and shows at most one
 * status label from examine. The edit, delete and up/down buttons report taps to the adapter's
 * child-click listener.
 */
package com.cybebex.bixinshop.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.response.ServiceResponse

/**
 * 店铺服务列表适配器
 */
class ServiceListAdapter(var context: Context,layoutresId: Int,data: List<ServiceResponse.GoodsBean>) :
    BaseQuickAdapter<ServiceResponse.GoodsBean, BaseViewHolder>(layoutresId, data){
    var isVisibility:String = ""

    override fun convert(helper: BaseViewHolder?, item: ServiceResponse.GoodsBean?) {
        // Glide is given the context passed to the constructor, not mContext, and the same local
        // image stands in while loading and on failure.
        Glide.with(context)
            .load(item!!.path)
            .placeholder(R.mipmap.local_image)
            .error(R.mipmap.local_image)
            .into(helper!!.getView<ImageView>(R.id.iv_service))
        helper.setText(R.id.tv_service_name,item.label)
            .setText(R.id.tv_service_price," "+item.price+"元"+item.unit)
        if (item.shelf == "0"){
            helper.setText(R.id.but_up_down,"下架")
            helper.setGone(R.id.but_up_down,true)
            helper.setGone(R.id.but_del,false)
            helper.setGone(R.id.item_shop_status1,false)
            helper.setGone(R.id.item_shop_status2,false)
        }else if (item.shelf == "1"){
            helper.setGone(R.id.but_del,true)
            helper.setGone(R.id.but_up_down,false)
            // "0" and "-2" both show 待审核 in item_shop_status1. "2" shows 被驳回, and "3" and "-1"
            // show 已下架, in item_shop_status2. Both start hidden, so a recycled row shows only its
            // own state.
            helper.setGone(R.id.item_shop_status1,false).setGone(R.id.item_shop_status2,false)
            // An examine of "1" shows 已审核 in item_shop_status1, and a value not matched here
            // leaves both labels hidden.
            when (item.examine) {
                "0" -> {
                    helper.setGone(R.id.item_shop_status1,true)
                        .setText(R.id.item_shop_status1,"待审核")
                }
                "1" -> {
                    helper.setGone(R.id.item_shop_status1,true)
                        .setText(R.id.item_shop_status1,"已审核")
                }
                "2" -> {
                    helper.setGone(R.id.item_shop_status2,true)
                        .setText(R.id.item_shop_status2,"被驳回")
                }
                "3" -> {
                    helper.setGone(R.id.item_shop_status2,true)
                        .setText(R.id.item_shop_status2,"已下架")
                }

                "-2" -> {
                    helper.setGone(R.id.item_shop_status1,true)
                        .setText(R.id.item_shop_status1,"待审核")
                }
                "-1"-> {
                    helper.setGone(R.id.item_shop_status2,true)
                        .setText(R.id.item_shop_status2,"已下架")
                }


            }

        }
        helper.addOnClickListener(R.id.but_edit)
        helper.addOnClickListener(R.id.but_del)
        helper.addOnClickListener(R.id.but_up_down)
    }
}
