/*
 * Displays a merchant's submitted business-authentication record as a read-only page. initViews
 * takes the CompanyAuth passed in the intent and calls getData, which posts the stored api_token
 * and the record id to AUTHSHOW. It then sets the title at once, without waiting for the reply.
 * When the reply arrives, DialogCallback.onSuccess fills the text fields and has Glide load six
 * images, each with its own placeholder and error drawable. The companyAuth field is the only
 * state the two methods share, so it has to be assigned before getData runs.
 */
package com.cybebex.bixinshop.ui.activity.newpage

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lzy.okgo.model.Response
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.net.DialogCallback
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.bean.Auth
import com.cybebex.bixinshop.ui.bean.AuthShowBean
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.ui.widget.RoundedImagView
import com.cybebex.bixinshop.utils.PreferenceHelper

class MerchantUnEditActivity : BaseActivity() {

    /**
     * Assigned from the "companyAuth" intent extra in initViews and read by getData to build the
     * id parameter.
     */
    var companyAuth: Auth.CompanyAuth? = null

    override fun getChildInflateLayout(): Int {
        return R.layout.activity_merchant_un_edit
    }

    override fun initViews() {

        // Must come before getData, because getData reads companyAuth to fill the request's id.
        companyAuth = intent.getSerializableExtra("companyAuth") as Auth.CompanyAuth
        // The request is asynchronous, so the title and the disabled views below are set before
        // any response fills the page.
        getData()

        if (companyAuth != null){
            // An is_business value of 1 gives the enterprise-business title; any other value, or
            // no record, gives the individual-business title.
            if (companyAuth!!.is_business == 1){
                setTitleMiddleText("企业工商户认证")
            }else{
                setTitleMiddleText("个体工商户认证")
            }
        }else{
            setTitleMiddleText("个体工商户认证")
        }


        // The page only shows data that was already submitted: the three hint texts are hidden and
        // the auth and face image views are disabled.
        findViewById<TextView>(R.id.auth_hint1).visibility = View.GONE
        findViewById<TextView>(R.id.auth_hint2).visibility = View.GONE
        findViewById<TextView>(R.id.auth_hint3).visibility = View.GONE
        findViewById<RoundedImagView>(R.id.ic_auth_button).isEnabled = false
        findViewById<RoundedImagView>(R.id.ic_face_button).isEnabled = false

    }

    private fun getData(){

        val params = LinkedHashMap<String, String>()
        // Sends an empty token when none has been stored under "api_token".
        params["api_token"] = PreferenceHelper.getString("api_token", "")
        // The record id is sent as its string form.
        params["id"] = companyAuth?.id.toString()
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().AUTHSHOW,
            this, params, object : DialogCallback<LzyResponse<AuthShowBean>>(this){
                override fun onSuccess(response: Response<LzyResponse<AuthShowBean>>?) {
                    val data = response!!.body().data

                    // Uses the same is_business rule as the title: 1 is enterprise, anything else
                    // is individual.
                    findViewById<TextView>(R.id.authentication_type).text =
                        if (data.is_business == 1) "企业工商户" else "个体工商户"

                    findViewById<TextView>(R.id.id_name).text = data.true_name
                    findViewById<TextView>(R.id.id_number).text = data.id_card

                    // For each image, the given drawable shows while it loads and stays if the
                    // load fails; dontAnimate turns off Glide's fade-in.
                    Glide.with(this@MerchantUnEditActivity)
                        .load(data.idcard_front)
                        .dontAnimate()
                        .error(R.mipmap.ic_front)
                        .placeholder(R.mipmap.ic_front)
                        .into(findViewById<RoundedImagView>(R.id.unFront_img))

                    Glide.with(this@MerchantUnEditActivity)
                        .load(data.idcard_back)
                        .dontAnimate()
                        .error(R.mipmap.ic_reverse)
                        .placeholder(R.mipmap.ic_reverse)
                        .into(findViewById<RoundedImagView>(R.id.unReverse_img))

                    Glide.with(this@MerchantUnEditActivity)
                        .load(data.idcard_hold)
                        .dontAnimate()
                        .error(R.mipmap.ic_head)
                        .placeholder(R.mipmap.ic_head)
                        .into(findViewById<RoundedImagView>(R.id.unHead_img))

                    // The business licence photo falls back to the same ic_head drawable as the
                    // hand-held ID photo.
                    Glide.with(this@MerchantUnEditActivity)
                        .load(data.business_photo)
                        .dontAnimate()
                        .error(R.mipmap.ic_head)
                        .placeholder(R.mipmap.ic_head)
                        .into(findViewById<RoundedImagView>(R.id.license_image))

                    // The auth and face photos load into the two image views that initViews
                    // disabled.
                    Glide.with(this@MerchantUnEditActivity)
                        .load(data.auth_photo)
                        .dontAnimate()
                        .error(R.mipmap.add_img)
                        .placeholder(R.mipmap.add_img)
                        .into(findViewById<RoundedImagView>(R.id.ic_auth_button))

                    Glide.with(this@MerchantUnEditActivity)
                        .load(data.face_photo)
                        .dontAnimate()
                        .error(R.mipmap.add_creame_face)
                        .placeholder(R.mipmap.add_creame_face)
                        .into(findViewById<RoundedImagView>(R.id.ic_face_button))

                    findViewById<TextView>(R.id.license_name).text = data.business_name
                    findViewById<TextView>(R.id.license_number).text = data.business_ids

                    // An is_pass value of 0 reveals the "under review, please wait" hint; any
                    // other value leaves the hint layout as the layout file defines it.
                    if (data.is_pass == 0){
                        findViewById<LinearLayout>(R.id.individual_hint_layout).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.individual_hint_text).text = "认证审核中，请耐心等待结果"
                    }

                }
            })
    }

}
