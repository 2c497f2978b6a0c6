/*
 * Binds the shop-switch list, with one row per shop showing its area and name. The row flagged
 * isChoose shows a check image and a blue name, while the other rows hide the image and draw the
 * name in black. The check image is registered for child clicks, so the host handles changing the
 * choice.
 */
package com.cybebex.bixinshop.ui.adapter.mine

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.ui.bean.ShopNameListItem

/**
 * 切换店铺list
 */
class ShopNameAdapter(layout:Int,data: MutableList<ShopNameListItem>) : BaseQuickAdapter<ShopNameListItem,BaseViewHolder>(layout,data) {
    override fun convert(helper: BaseViewHolder?, item: ShopNameListItem?) {
        helper!!.setText(R.id.shop_area,item?.city_info?.area_name).setText(R.id.shop_name,item?.shop_name)
           // isChoose is read on every bind, so the host must update the items and rebind the rows
           // before a new choice appears.
           if (item!!.isChoose){//选择
               helper.setGone(R.id.name_choose_img,true)
               helper.setTextColor(R.id.shop_area, mContext.let {
                   ContextCompat.getColor(it,R.color.robins_egg_blue)
               })?.setTextColor(R.id.shop_name, mContext.let {
                   ContextCompat.getColor(it,R.color.robins_egg_blue)
               })
           }else{//非选
               helper.setGone(R.id.name_choose_img,false)
               // The area text is blue in both branches; only the name colour and the check image
               // differ.
               helper.setTextColor(R.id.shop_area, mContext.let {
                   ContextCompat.getColor(it,R.color.robins_egg_blue)
               })?.setTextColor(R.id.shop_name, Color.parseColor("#000000"))

           }
        helper.addOnClickListener(R.id.name_choose_img)
    }
}
