/*
 * Changes a shop's contact phone in two stages: getting an SMS code, then saving the number
 * together with that code. Tapping send checks the number's format, disables the send button and
 * asks the server whether a captcha is switched on. Depending on that answer and a counter kept in
 * preferences, it either runs the YidunUtil captcha first or requests the SMS at once through
 * getMsg. getMsg starts a 60-second countdown on the button only when the server accepts the
 * request, and each failure path re-enables the button. Saving posts the shop id, phone and code
 * with a signature, and closes the page one second after success.
 */
package com.cybebex.bixinshop.ui.activity.newpage

import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.Callback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.base.BaseResponse
import com.cybebex.bixinshop.bean.StartPhotoValidationBean
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.net.DialogCallback
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.utils.Md5Util
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.ToastUtils
import com.cybebex.bixinshop.utils.UIUtils
import com.cybebex.bixinshop.utils.YidunUtil
import com.cybebex.bixinshop.utils.isMobileUtil
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask
import java.util.TreeMap

class SettingPhoneActivity: BaseActivity() {
    /**
     * Shop being edited, read from the "shop_id" extra; stays -1 when the extra is absent and is
     * then sent to the server as "-1".
     */
    private var shopId = -1

    override fun initViews() {
        setTitleMiddleText("修改联系方式")
        shopId = intent.getIntExtra("shop_id", -1)
        val submit = findViewById<TextView>(R.id.submit_button)
        submit.text = "保存"
        findViewById<Button>(R.id.send_verify).setOnClickListener {
            // The format check applies only to sending a code; on a bad number the button is still
            // enabled because nothing has been disabled yet.
            if(!isMobileUtil.isMobileNO(findViewById<EditText>(R.id.input_phone).text.toString())){
                ToastUtils.showToast(this, "手机号不正确")
                return@setOnClickListener
            }
            // Blocks repeat code requests while one is in progress. The button is re-enabled by
            // the gate's onError, by captcha fail or cancel, when the code is not sent, or when
            // the countdown finishes.
            findViewById<Button>(R.id.send_verify).isEnabled = false
            findViewById<Button>(R.id.send_verify).isClickable = false
            isStartImage()
        }
        findViewById<TextView>(R.id.submit_button).setOnClickListener {
            val phoneNumber = findViewById<EditText>(R.id.input_phone).text
            // Trimmed emptiness is the only check on submit; the phone format is validated only
            // when a code is requested.
            if(TextUtils.isEmpty(phoneNumber.trim())){
                ToastUtils.showToast(this, "请输入正确的手机号")
                return@setOnClickListener
            }
            val verifyCode = findViewById<EditText>(R.id.input_verify).text
            if(TextUtils.isEmpty(verifyCode.trim())){
                ToastUtils.showToast(this, "请输入正确的验证码")
                return@setOnClickListener
            }

            updatePhone()
        }
    }

    /**
     * Disables submit to block duplicate saves; onFinish re-enables it after success or failure,
     * and success also schedules the page to close.
     */
    private fun updatePhone(){
        findViewById<TextView>(R.id.submit_button).isEnabled = false

        // LinkedHashMap keeps the insertion order api_token, id, phone, code when the map is
        // handed to the signer.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["api_token"] = PreferenceHelper.getString("api_token", "")
        params["id"] = shopId.toString()
        params["phone"] = findViewById<EditText>(R.id.input_phone).text.toString()
        params["code"] = findViewById<EditText>(R.id.input_verify).text.toString()
        // The signature is computed before "sign" is added, so it covers only the four fields
        // above.
        val sign: String = Md5Util.newInterfaceSign(params)
        params["sign"] = sign

        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().businessUpDate, this@SettingPhoneActivity,
                params, object : DialogCallback<LzyResponse<Any>?>(this@SettingPhoneActivity){
            override fun onSuccess(response: Response<LzyResponse<Any>?>?) {
                ToastUtils.showToast(this@SettingPhoneActivity, "修改成功")
                finishPage()
            }

            override fun onFinish() {
                super.onFinish()
                findViewById<TextView>(R.id.submit_button).isEnabled = true
            }
        })
    }

    /**
     * Waits one second on a java.util.Timer background thread before finishing, so the page stays
     * open with the success toast showing in the meantime.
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

    /**
     * 验证开关
     */
    private fun isStartImage() {
        // The reply is parsed straight from the raw body with Gson in convertResponse. onError
        // re-enables the send button; onSuccess hands off to the captcha or to getMsg, which then
        // take over re-enabling it.
        OkGo.post<StartPhotoValidationBean>(ConfigServerInterface.getIntances().PHOTO_VALIDATION)
                .tag(this)
                .execute(object : Callback<StartPhotoValidationBean?> {
                    override fun onStart(request: Request<StartPhotoValidationBean?, out Request<Any?, Request<*, *>>?>) {}
                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): StartPhotoValidationBean {
                        return Gson().fromJson(response.body!!.string(), StartPhotoValidationBean::class.java)
                    }

                    override fun onSuccess(response: Response<StartPhotoValidationBean?>) {
                        if (response.body()!!.data.auth == "1") {
                            //  开启
                            val post = PreferenceHelper.getInt(ConfigServerInterface.NUMVALIDATION, 1)
                            if (post > response.body()!!.data.num) {
                                startImage()
                            } else {
                                PreferenceHelper.putInt(ConfigServerInterface.NUMVALIDATION, post + 1)
                                getMsg()
                            }
                        } else {
                            //    关闭
                            getMsg()
                        }
                    }

                    override fun onCacheSuccess(response: Response<StartPhotoValidationBean?>) {}
                    override fun onError(response: Response<StartPhotoValidationBean?>) {
                        findViewById<Button>(R.id.send_verify).isEnabled = true
                        findViewById<Button>(R.id.send_verify).isClickable = true
                    }

                    override fun onFinish() {}
                    override fun uploadProgress(progress: Progress) {}
                    override fun downloadProgress(progress: Progress) {}
                })
    }

    /**
     * 调用易盾验证
     */
    fun startImage() {
        // On success the flow continues to the SMS request; fail and cancel leave the code unsent
        // and hand the button back.
        YidunUtil.makeVertify(this@SettingPhoneActivity, object : YidunUtil.YidunListener {
            override fun success() {
                getMsg()
            }

            override fun fail() {
                findViewById<Button>(R.id.send_verify).isEnabled = true
                findViewById<Button>(R.id.send_verify).isClickable = true
            }

            override fun cancel() {
                findViewById<Button>(R.id.send_verify).isEnabled = true
                findViewById<Button>(R.id.send_verify).isClickable = true
            }
        })
    }

    fun getMsg() {
        // Built before the request but started only when the server accepts it. It runs 60 s with
        // 1 s ticks; its onFinish is also called directly on failure, so the button is reset at
        // once.
        val timer: CountDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                runOnUiThread {
                    findViewById<Button>(R.id.send_verify).text = "获取验证码"
                    // 再次启用按钮，并恢复按钮文字颜色
                    findViewById<Button>(R.id.send_verify).setEnabled(true)
                    findViewById<Button>(R.id.send_verify).isClickable = true
                    // Undoes the grey colour set just before the request was sent.
                    findViewById<Button>(R.id.send_verify).setTextColor(Color.parseColor("#FF661A"))
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates the remaining time, so 59,400 ms left shows as 59s.
                runOnUiThread { findViewById<Button>(R.id.send_verify).text = "" + millisUntilFinished / 1000 + "s后重新获取" }
            }
        }
        // The button stays grey while a request or countdown is in progress; both ways of reaching
        // onFinish restore the colour.
        findViewById<Button>(R.id.send_verify).setTextColor(ContextCompat.getColor(this@SettingPhoneActivity, R.color.grey_500))
        // TreeMap keeps the keys sorted (mobile, type) when passed to the signer; as in
        // updatePhone, "sign" is added only after signing.
        val params: MutableMap<String, String> = TreeMap()
        params["mobile"] = findViewById<EditText>(R.id.input_phone).text.toString()
        params["type"] = "update_shop_mobile"
        val sign: String = Md5Util.newInterfaceSign(params)
        params["sign"] = sign
        OkGo.post<BaseResponse?>(ConfigServerInterface.getIntances().SENDMSG)
                .tag(this)
                .params(params)
                .execute(object : Callback<BaseResponse?> {
                    override fun onStart(request: Request<BaseResponse?, out Request<Any, Request<*, *>>?>) {}
                    @Throws(Throwable::class)
                    override fun convertResponse(response: okhttp3.Response): BaseResponse {
                        return Gson().fromJson(response.body!!.string(), BaseResponse::class.java)
                    }

                    override fun onSuccess(response: Response<BaseResponse?>) {
                        // On failure the server's error text is shown, and the countdown does not
                        // start: the button is ready again at once, as the countdown's end leaves it.
                        if (response.body()!!.isSucc) {
                            ToastUtils.showToast(applicationContext, "发送成功")
                            timer.start()
                        } else {
                            ToastUtils.showToast(UIUtils.getContext(), response.body()!!.error)
                            timer.onFinish()
                        }
                    }

                    override fun onCacheSuccess(response: Response<BaseResponse?>) {}
                    // On a network or parse failure, shows a generic failure toast and resets the
                    // button through timer.onFinish, as the server-rejection branch does.
                    override fun onError(response: Response<BaseResponse?>) {
                        ToastUtils.showToast(applicationContext, "发送失败")
                        timer.onFinish()
                    }
                    override fun onFinish() {}
                    override fun uploadProgress(progress: Progress) {}
                    override fun downloadProgress(progress: Progress) {}
                })
    }

    override fun getChildInflateLayout(): Int {
        return R.layout.activity_up_data_phone
    }
}
