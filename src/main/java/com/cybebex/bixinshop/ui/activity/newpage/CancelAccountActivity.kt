/*
 * Posts the stored api_token to the cancel_account call when the submit button is tapped, and
 * shows the server's message whatever the result. Only a result of 1 goes on to clear the local
 * session: the stored user data, then the websocket service, then a fresh login task.
 */
package com.cybebex.bixinshop.ui.activity.newpage

import android.content.Intent
import com.lzy.okgo.model.Response
import com.cybebex.bixinshop.App
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.im.websocket.JWebSocketClientService
import com.cybebex.bixinshop.net.DialogCallback
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.activity.LoginActivity
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.utils.CommonUtil
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_cancel_account.*

/**
 * 注销账户: tells what closing the account means; on confirm the server closes it and then, as on
 * log out, the stored user is cleared and the login screen is the only one left.
 */
class CancelAccountActivity : BaseActivity() {

    override fun initViews() {
        setTitleMiddleText("注销账户")
        cancel_submit.setOnClickListener {
            // The token comes from preferences and is empty when none is stored.
            val params = mutableMapOf("api_token" to PreferenceHelper.getString("api_token", ""))
            OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().RecordCollectionPath + "?s=/Home/Shop/cancel_account",
                this, params, object : DialogCallback<LzyResponse<Any>>(this) {
                    override fun onSuccess(response: Response<LzyResponse<Any>>) {
                        ToastUtils.showToast(this@CancelAccountActivity, response.body().msg)
                        if (response.body().result == 1) {
                            CommonUtil.clearUserInfo()
                            // The service is stopped by an explicit intent through the app
                            // context, so it ends together with the session.
                            stopService(Intent(App.getContext(), JWebSocketClientService::class.java))
                            startActivity(Intent(this@CancelAccountActivity, LoginActivity::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
                            finish()
                        }
                    }
                })
        }
    }

    override fun getChildInflateLayout(): Int = R.layout.activity_cancel_account
}
