/*
 * Loads the merchant and personal authentication status from the server and shows it on two
 * buttons. initViews sets the title and starts the request, and its success callback hands the
 * returned Auth to initPageData. initPageData maps each is_pass code to a label and installs click
 * listeners that open a detail screen with the matching auth object as an Intent extra. Nothing is
 * drawn from server data until that callback runs, so the buttons keep their layout text until
 * then.
 */
package com.cybebex.bixinshop.ui.activity.newpage

import android.content.Intent
import android.util.Log
import android.view.View
import com.lzy.okgo.model.Response
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.net.JsonCallBack2
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.bean.Auth
import com.cybebex.bixinshop.ui.bean.AuthBean
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.ui.widget.RoundButton
import java.util.TreeMap

/**
 *    @Description : 商户认证
 */
@Suppress("DEPRECATION")
class VendorAuthenticationActivity : BaseActivity() {
    override fun initViews() {
        setTitleMiddleText("商户认证")
        getConteact()
    }

    /**
     * Posts an empty TreeMap as the parameters; only onSuccess touches the screen, while onError
     * and onFinish just defer to JsonCallBack2.
     */
    private fun getConteact() {
        val infoBean: MutableMap<String, String> = TreeMap()
        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().contractInfo, mContext, infoBean, object : JsonCallBack2<LzyResponse<AuthBean>>() {
            override fun onSuccess(response: Response<LzyResponse<AuthBean>>) {
                val data = response.body().data
                //加载界面
                initPageData(data.auth)
            }

            override fun onError(response: Response<LzyResponse<AuthBean>>?) {
                super.onError(response)
            }

            override fun onFinish() {
                super.onFinish()
            }
        })
    }

    /**
     * 加载界面
     */
    fun initPageData(data: Auth) {
        Log.e("------", data.toString())
        val personal = findViewById<RoundButton>(R.id.individual_button)
        // Codes map to labels as -1 not certified, 0 under review, 1 certified, 2 rejected; any
        // other value, for example 3, also shows not certified.
        when (data.personalAuth.is_pass) {
            -1 -> personal.text = "未认证"
            0 -> personal.text = "审核中"
            1 -> personal.text = "已认证"
            2 -> personal.text = "被驳回"
            else -> personal.text = "未认证"
        }

        val companyAuth = findViewById<RoundButton>(R.id.vendor_button)
        when (data.companyAuth.is_pass) {
            -1 -> companyAuth.text = "未认证"
            0 -> companyAuth.text = "审核中"
            1 -> companyAuth.text = "已认证"
            2 -> companyAuth.text = "被驳回"
            else -> companyAuth.text = "未认证"
        }


        // The personal button opens IndividualActivity whatever the status is, passing the
        // personalAuth captured from this response.
        findViewById<RoundButton>(R.id.individual_button).setOnClickListener {
            startActivity(Intent(this@VendorAuthenticationActivity, IndividualActivity::class.java)
                    .putExtra("personalAuth", data.personalAuth))
        }
        findViewById<RoundButton>(R.id.vendor_button).setOnClickListener {
            // A company status of 0 or 1 opens MerchantUnEditActivity; any other value, for
            // example 2 (rejected) or -1, opens MerchantActivity, and both get the same
            // companyAuth extra.
            if (data.companyAuth.is_pass == 0 || data.companyAuth.is_pass == 1) {
                startActivity(Intent(this@VendorAuthenticationActivity, MerchantUnEditActivity::class.java)
                        .putExtra("companyAuth", data.companyAuth))
            } else {
                startActivity(Intent(this@VendorAuthenticationActivity, MerchantActivity::class.java)
                        .putExtra("companyAuth", data.companyAuth))
            }
        }
    }

    override fun getChildInflateLayout(): Int =
        R.layout.activity_vendor_authentication
}
