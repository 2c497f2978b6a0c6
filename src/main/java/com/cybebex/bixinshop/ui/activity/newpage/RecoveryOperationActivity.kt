/*
 * Collects a reason from the user and posts it, with the stored uid, to the sendShopExamine
 * endpoint. A blank reason stops at a toast before any request is made. The reply is parsed as
 * LzyResponse and its msg is shown whatever the result. Only a result of 1 opens
 * ApplyRecordActivity and closes this screen.
 */
package com.cybebex.bixinshop.ui.activity.newpage

import android.content.Intent
import com.google.gson.Gson
import com.lzy.okgo.model.HttpParams
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.net.JsonCallBack
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_recovery_operation.*

/**
 * 申请恢复营业: a blocked shop asks the platform to lift the block, giving its reason
 * (sendShopExamine); the request then shows among the shop's past requests.
 */
class RecoveryOperationActivity : BaseActivity() {

    override fun initViews() {
        setTitleMiddleText("申请恢复营业")
        recovery_submit.setOnClickListener {
            // Trimmed, so a reason made only of spaces counts as empty and is refused.
            val reason = recovery_reason.text.toString().trim()
            if (reason.isEmpty()) {
                ToastUtils.showToast(this, "请填写申请理由")
                return@setOnClickListener
            }
            val params = HttpParams()
            // The uid comes from preferences; with none saved, an empty string is sent.
            params.put("uid", PreferenceHelper.getString("uid", ""))
            params.put("reason", reason)
            OkHttpUtils.postRequest(true, this, ConfigServerInterface.getIntances().sendShopExamine, params, object : JsonCallBack() {
                override fun success(json: String) {
                    val res = Gson().fromJson(json, LzyResponse::class.java)
                    ToastUtils.showToast(this@RecoveryOperationActivity, res.msg)
                    // Any other result leaves the form filled in so the user can edit and send
                    // again, while the toast above shows the server's message.
                    if (res.result == 1) {
                        startActivity(Intent(this@RecoveryOperationActivity, ApplyRecordActivity::class.java))
                        finish()
                    }
                }

                // Nothing happens on failure, and the screen stays open with the reason still
                // typed.
                override fun error() {
                }
            })
        }
    }

    override fun getChildInflateLayout(): Int = R.layout.activity_recovery_operation
}
