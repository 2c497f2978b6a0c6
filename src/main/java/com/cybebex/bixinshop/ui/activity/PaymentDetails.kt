/*
 * Shows one received payment, passed in whole as the serializable "data" extra; the screen makes
 * no network call. initViews fills each field once. The discount, djb and service amounts get a
 * minus prefix, the headline total gets a plus, and the plain fields are shown as text. The taxi
 * row is only made visible when its amount is positive.
 */
package com.cybebex.bixinshop.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.response.ShopProceed
import jp.wasabeef.glide.transformations.CropCircleTransformation

class PaymentDetails :BaseActivity(){
    var data: ShopProceed.ShopProceedList.ShopProceedBean? = null
    override fun initViews() {
        setTitleMiddleText("收款详情")
        // The cast expects the extra to be a ShopProceedBean. data stays null if the cast is
        // skipped through the catch.
        try {
            data= intent.getSerializableExtra("data") as ShopProceed.ShopProceedList.ShopProceedBean
        }catch (e: Error){}
        // Draws headimg cropped to a circle and uses the default head image both while loading and
        // on failure.
        Glide.with(this)
            .load(data?.headimg)
            .placeholder(R.mipmap.user_default_head)
            .error(R.mipmap.user_default_head)
            .bitmapTransform(CropCircleTransformation(Glide.get(this).bitmapPool))
            .into(findViewById<ImageView>(R.id.user_pic))
        // The headline shows total_cny with a plus sign. The same field appears again as
        // total_money further down.
        findViewById<TextView>(R.id.pay_total).text  = "+${data?.total_cny}"
        findViewById<TextView>(R.id.money).text  = "¥${data?.money}"
        findViewById<TextView>(R.id.discount_money).text  = "-¥${data?.discount_money}"
        findViewById<TextView>(R.id.djb_money).text  = "-¥${data?.djb_money}"
        findViewById<TextView>(R.id.act_money).text  = "¥${data?.act_money}"
        findViewById<TextView>(R.id.service_money).text  = "-¥${data?.service_money}"
        // At zero or below, the row's visibility is left as the layout sets it. For example,
        // taxi_money 0 skips both the row and its text.
        if (data!!.taxi_money > 0) {
            findViewById<LinearLayout>(R.id.taxi_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.taxi_money).text  = "¥${data?.taxi_money}"
        }
        findViewById<TextView>(R.id.total_money).text  = "¥${data?.total_cny}"
        // The display name, order number and pay date are shown as text with no currency sign or
        // prefix.
        findViewById<TextView>(R.id.service_name).text  = "${data?.display}"
        findViewById<TextView>(R.id.order_num).text  = "${data?.order_number}"
        findViewById<TextView>(R.id.order_time).text  = "${data?.pay_date}"

    }

    override fun getChildInflateLayout(): Int {
        return R.layout.payment_details
    }

}
