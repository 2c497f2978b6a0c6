/*
 * Edits the radius of a shop's service range and posts it to the same businessUpDate endpoint that
 * the phone change uses. initViews colours the start of the title, attaches a watcher that clears
 * the distance field whenever its value leaves 1 to 20, and wires submit to updateScope.
 * updateScope signs api_token, id and range, disables submit until the request finishes and, on
 * success, closes the page after one second.
 */
package com.cybebex.bixinshop.ui.activity.newpage

import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lzy.okgo.model.Response
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.net.DialogCallback
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.utils.Md5Util
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.ToastUtils
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask

class SettingScopeActivity: BaseActivity() {
    /**
     * Read from the "shop_id" extra; -1 if the extra is absent.
     */
    var shopId = -1
    var scope = ""

    override fun initViews() {
        setTitleMiddleText("服务范围")
        val submit = findViewById<TextView>(R.id.submit_button)
        submit.text = "保存"
        shopId = intent.getIntExtra("shop_id", -1)
        val titleStrBuilder = findViewById<TextView>(R.id.service_scope_title).text

        val spannable = SpannableString(titleStrBuilder)
        val spanColor = ContextCompat.getColor(this, R.color.robins_egg_blue)
        // Colours characters 0 to 4 of the title text from the layout; the title must be at least
        // five characters long, or setSpan throws.
        spannable.setSpan(ForegroundColorSpan(spanColor),
                0,
                5,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.service_scope_title).text = spannable

        findViewById<EditText>(R.id.service_scope_distance).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Any value outside 1..20 wipes the whole field rather than trimming it: typing 2 then
            // 5 gives "25", which is cleared. Clearing fires this watcher again with empty text,
            // which the isEmpty guard skips, so it does not loop.
            override fun afterTextChanged(p0: Editable?) {
                if (!TextUtils.isEmpty(p0))
                    if (p0.toString().toInt() > 20 || p0.toString().toInt() < 1) {
                        findViewById<EditText>(R.id.service_scope_distance).setText("")
                    }
            }
        })
        findViewById<TextView>(R.id.submit_button).setOnClickListener {
            // An empty field is the only failure checked here; out-of-range values have already
            // been cleared by the watcher.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.service_scope_distance).text)) {
                ToastUtils.showToast(this, "请输入服务范围")
                return@setOnClickListener
            }
            updateScope()
        }
    }

    /**
     * Same flow as the phone update: disable submit, sign the fields in insertion order, and
     * re-enable submit in onFinish after success or failure.
     */
    private fun updateScope(){
        findViewById<TextView>(R.id.submit_button).isEnabled = false

        val params: MutableMap<String, String> = LinkedHashMap()
        params["api_token"] = PreferenceHelper.getString("api_token", "")
        params["id"] = shopId.toString()
        params["range"] = findViewById<EditText>(R.id.service_scope_distance).text.toString()
        // The signature covers api_token, id and range only; "sign" itself is added afterwards.
        val sign: String = Md5Util.newInterfaceSign(params)
        params["sign"] = sign

        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().businessUpDate, this@SettingScopeActivity,
                params, object : DialogCallback<LzyResponse<Any>?>(this@SettingScopeActivity){
            override fun onSuccess(response: Response<LzyResponse<Any>?>?) {
                ToastUtils.showToast(this@SettingScopeActivity, "提交成功")
                finishPage()
            }

            override fun onFinish() {
                super.onFinish()
                findViewById<TextView>(R.id.submit_button).isEnabled = true
            }
        })
    }

    /**
     * Finishes one second later on a Timer thread, so the success toast shows before the page
     * closes.
     */
    private fun finishPage() {
        val timerTask2: TimerTask = object : TimerTask() {
            override fun run() {
                finish()
            }
        }
        val timer2 = Timer()
        timer2.schedule(timerTask2, 1000)
    }

    override fun getChildInflateLayout(): Int {
        return R.layout.activity_service_scope
    }
}
