/*
 * Binds each shop record of the shop-management list into one row. It fills the header text and
 * the cover image first. A status switch then decides which of two status labels holds the status
 * name and which action buttons are visible. Finally it registers child clicks on every action
 * button, so whoever listens for item child clicks tells the buttons apart by view id.
 */
package com.cybebex.bixinshop.ui.adapter.mine

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.ui.bean.ShopManagerRes

/**
 * @DESCRIBE 店铺管理中店铺信息适配
 */
class ShopManageAdapter(layoutId: Int, data: MutableList<ShopManagerRes.Data>) :
    BaseQuickAdapter<ShopManagerRes.Data, BaseViewHolder>(
        layoutId,
        data
    ){
    /**
     * The base adapter calls this for each visible row. Views are recycled, so every status branch
     * sets all nine toggled views (two labels, seven buttons) explicitly instead of relying on the
     * layout defaults.
     */
    override fun convert(helper: BaseViewHolder?, item: ShopManagerRes.Data?) {
        helper!!.run {
            setText(R.id.item_shop_name,item?.shop_name)
            // The labels are written into the template, so a null field shows the label followed
            // by the word null.
            setText(R.id.item_shop_class,"营业类目: ${item?.distinguish}")
            setText(R.id.item_shop_address,"营业地区: ${item?.city}")
            setText(R.id.item_shop_time,"有效期至: ${item?.expiration_at}")
            // Glide loads the cover URL into the row's image view, showing default_image while
            // loading and the same image if the load fails.
            Glide.with(mContext)
                .load(item?.cover)
                .placeholder(R.mipmap.default_image)
                .error(R.mipmap.default_image)
                .into(itemView.findViewById<ImageView>(R.id.item_shop_img))
        }
        //店铺状态：0 待审核 1 已驳回 2 休息中 3 营业中 4 违规下架 5 到期下架 6 待缴费
        when(item?.business_status){
            // Status 0 (pending review) puts its name in status1 and shows only the detail button.
            // Values outside 0 to 6, or a null item, match no branch and leave the nine views as
            // the recycled row last had them.
            0 ->{
                helper?.run {
                    setText(R.id.item_shop_status1,"待审核").setGone(R.id.item_shop_status1,true).setGone(R.id.item_shop_status2,false)
                    setGone(R.id.item_shop_delete,false).setGone(R.id.item_shop_edit,false).setGone(R.id.item_shop_pay,false)
                        .setGone(R.id.item_shop_detail,true)
                        .setGone(R.id.item_shop_submit,false).setGone(R.id.item_start_shop,false)
                        .setGone(R.id.item_stop_shop,false)
                }
            }
            // Status 1 (rejected) moves the text to status2 and offers delete and resubmit, hiding
            // detail.
            1 ->{
                helper?.run {
                    setText(R.id.item_shop_status2,"已驳回").setGone(R.id.item_shop_status2,true).setGone(R.id.item_shop_status1,false)
                    setGone(R.id.item_shop_delete,true).setGone(R.id.item_shop_edit,false).setGone(R.id.item_shop_pay,false)
                        .setGone(R.id.item_shop_detail,false)
                        .setGone(R.id.item_shop_submit,true).setGone(R.id.item_start_shop,false)
                        .setGone(R.id.item_stop_shop,false)
                }
            }
            // Status 2 (resting) uses status2 and shows edit plus start, so the owner can reopen
            // the shop.
            2->{
                helper?.run {
                    setText(R.id.item_shop_status2,"休息中").setGone(R.id.item_shop_status2,true).setGone(R.id.item_shop_status1,false)
                    setGone(R.id.item_shop_delete,false).setGone(R.id.item_shop_edit,true).setGone(R.id.item_shop_pay,false)
                        .setGone(R.id.item_shop_detail,false)
                        .setGone(R.id.item_shop_submit,false).setGone(R.id.item_start_shop,true)
                        .setGone(R.id.item_stop_shop,false)
                }
            }
            // Status 3 (open) uses status1 and shows edit plus stop. This is the mirror of status
            // 2, with start hidden instead of stop.
            3->{
                helper?.run {
                    setText(R.id.item_shop_status1,"营业中").setGone(R.id.item_shop_status1,true).setGone(R.id.item_shop_status2,false)
                    setGone(R.id.item_shop_delete,false).setGone(R.id.item_shop_edit,true).setGone(R.id.item_shop_pay,false)
                        .setGone(R.id.item_shop_detail,false)
                        .setGone(R.id.item_shop_submit,false).setGone(R.id.item_stop_shop,true)
                        .setGone(R.id.item_start_shop,false)
                }
            }
            // Status 4 (removed for violation) uses status2 but shows the same single detail
            // button as status 0.
            4->{
                helper?.run {
                    setText(R.id.item_shop_status2,"违规下架").setGone(R.id.item_shop_status2,true).setGone(R.id.item_shop_status1,false)
                    setGone(R.id.item_shop_delete,false).setGone(R.id.item_shop_edit,false).setGone(R.id.item_shop_pay,false)
                        .setGone(R.id.item_shop_detail,true)
                        .setGone(R.id.item_shop_submit,false).setGone(R.id.item_start_shop,false)
                        .setGone(R.id.item_stop_shop,false)
                }
            }
            // Status 5 (expired) uses status2 and offers delete and pay together.
            5->{
                helper?.run {
                    setText(R.id.item_shop_status2,"到期下架").setGone(R.id.item_shop_status2,true).setGone(R.id.item_shop_status1,false)
                    setGone(R.id.item_shop_delete,true).setGone(R.id.item_shop_edit,false).setGone(R.id.item_shop_pay,true)
                        .setGone(R.id.item_shop_detail,false)
                        .setGone(R.id.item_shop_submit,false).setGone(R.id.item_start_shop,false)
                        .setGone(R.id.item_stop_shop,false)
                }
            }
            // Status 6 (awaiting payment) uses status1 and shows only the pay button.
            6->{
                helper?.run {
                    setText(R.id.item_shop_status1,"待缴费").setGone(R.id.item_shop_status1,true).setGone(R.id.item_shop_status2,false)
                    setGone(R.id.item_shop_delete,false).setGone(R.id.item_shop_edit,false).setGone(R.id.item_shop_pay,true)
                        .setGone(R.id.item_shop_detail,false)
                        .setGone(R.id.item_shop_submit,false).setGone(R.id.item_start_shop,false)
                        .setGone(R.id.item_stop_shop,false)
                }
            }

        }
       // All seven buttons are registered whatever the status. A GONE view cannot be tapped, so
       // the listener only receives clicks from buttons the current status shows.
       helper?.run {
           addOnClickListener(R.id.item_shop_delete)
           addOnClickListener(R.id.item_shop_edit)
           addOnClickListener(R.id.item_shop_pay)
           addOnClickListener(R.id.item_shop_detail)
           addOnClickListener(R.id.item_shop_submit)
           addOnClickListener(R.id.item_stop_shop)
           addOnClickListener(R.id.item_start_shop)
       }

    }
}
