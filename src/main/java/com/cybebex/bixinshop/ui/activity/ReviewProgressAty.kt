/*
 * Shows a merchant review-progress screen in one of two layouts, chosen by the boolean extra "si".
 * getChildInflateLayout picks the layout, and initViews branches on the same extra so it only
 * looks up views that exist in that layout. One branch shows a submission time and a reason and
 * links to ShopManagementActivity. The other shows a submission time and a waiting message chosen
 * by examine_status.
 */
package com.cybebex.bixinshop.ui.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.ui.activity.newpage.ShopManagementActivity
import com.cybebex.bixinshop.utils.LogUtils

class ReviewProgressAty : BaseActivity() {


    /**
     * A missing "si" extra defaults to false and selects auth_ing_model.
     */
    override fun getChildInflateLayout(): Int {
        if (intent.getBooleanExtra("si",false))
        return R.layout.review_progress_aty_model
        else
        return R.layout.auth_ing_model

    }

    override fun initViews() {
                findViewById<TextView>(R.id.public_title_center).text = "审核进度"
        LogUtils.e("THIS","this ${intent.getStringExtra("examine_status") == "0"},${intent.getStringExtra("examine_status")}")
                findViewById<ImageView>(R.id.back_icon).setOnClickListener {
                finish()
                }
                // This condition must match the one in getChildInflateLayout; ids looked up from
                // the other layout would not be found and setting their text would fail.
                if (intent.getBooleanExtra("si",false)){
                findViewById<TextView>(R.id.change_review).setOnClickListener {
                    startActivity(Intent(this,ShopManagementActivity::class.java))
                }
                findViewById<TextView>(R.id.submit_time1).text = intent.getStringExtra("time")
                findViewById<TextView>(R.id.fail_reason).text = intent.getStringExtra("reason")
                }else{
                findViewById<TextView>(R.id.change_review2).setOnClickListener {
                    finish()
                }
                findViewById<TextView>(R.id.submit_time).text = intent.getStringExtra("time")
                LogUtils.e("THIS","this ${intent.getStringExtra("examine_status") == "0"},${intent.getStringExtra("examine_status")}")

                // Only examine_status "0" gets the five-working-day message; any other value,
                // including a missing extra, gets the one-working-day message.
                if (intent.getStringExtra("examine_status")=="0"){
                findViewById<TextView>(R.id.authenticationing).text = "我们将在5个工作日内审核您的申请（节假日除外），请耐心等待~"
                }else{
                findViewById<TextView>(R.id.authenticationing).text = "我们将在1个工作日内审核您的申请（节假日除外），请耐心等待~"
                }
                }

    }

    /**
     * Returns false because both layouts supply their own title and back views, which initViews
     * sets up itself.
     */
    override fun isUseDefaultTitleLayout(): Boolean {
        return false
    }
}
