/*
 * Registers a merchant account by phone number, using an SMS code request and a registration post.
 * Tapping the code button first posts to PHOTO_VALIDATION to decide whether image verification is
 * needed. It then either calls getMsg directly or goes through startImage, whose success also ends
 * in getMsg. A successful send starts a MyCount timer that locks the code button for 60 seconds;
 * onDestroy cancels that timer. register posts the form, calling showLodingHub in onStart and
 * cancelHub in onFinish, and closes the screen when the server reports success.
 */
package com.cybebex.bixinshop.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.google.gson.Gson
import com.kaopiz.kprogresshud.KProgressHUD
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
import com.cybebex.bixinshop.utils.Md5Util
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.ToastUtils
import com.cybebex.bixinshop.utils.UIUtils
import com.cybebex.bixinshop.utils.YidunUtil

import kotlinx.android.synthetic.main.activity_register.*

import java.util.TreeMap

class RegisterActivity : BaseActivity(), View.OnClickListener {

    private var hud: KProgressHUD? = null

    override fun getChildInflateLayout(): Int {

        return R.layout.activity_register

    }

    /**
     * The activity itself is the click listener for the code button, the register button and the
     * go-to-login text, and onClick dispatches on the view id.
     */
    override fun initViews() {
        setTitleMiddleText("商户入驻")
        findViewById<Button>(R.id.but_get_yzm).setOnClickListener(this);
        findViewById<Button>(R.id.but_register).setOnClickListener(this);
        findViewById<TextView>(R.id.tv_go_login).setOnClickListener(this);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onClick(view: View) {

        when (view.id) {
            // Only surrounding whitespace is trimmed, so the phone number passes only at exactly
            // 11 characters; for example, " 13800000000 " passes and "1380000000" (10 characters)
            // shows a toast.
            R.id.but_get_yzm ->
                if (et_tel.text.toString().trim().length == 11) {
                    isStartImage();
                } else {
                    ToastUtils.showToast(UIUtils.getContext(), "请输入正确的手机号码")
                }
            // Checks run top to bottom and only the first failing one shows a toast. The password
            // comparison uses the untrimmed text, so a trailing space makes the two fields differ.
            R.id.but_register ->
                if (et_tel.text.toString() == "") {
                    ToastUtils.showToast(UIUtils.getContext(), "请输入手机号码")
                } else if (et_yzm.text.toString() == "") {
                    ToastUtils.showToast(UIUtils.getContext(), "请输入验证码")
                } else if (et_password.text.toString() == "") {
                    ToastUtils.showToast(UIUtils.getContext(), "请输入密码")
                } else if (et_password_true.text.toString() == "") {
                    ToastUtils.showToast(UIUtils.getContext(), "请确认密码")
                } else if (et_password_true.text.toString() != et_password.text.toString()) {
                    ToastUtils.showToast(UIUtils.getContext(), "两次密码输入不一致")
                } else if (et_yzm.text.toString() == "") {
                    ToastUtils.showToast(UIUtils.getContext(), "请填写验证码！")
                } else {
                    register()
                }
            R.id.tv_go_login -> finish()
        }

    }
    /**
     * Asks the server whether image verification is enabled and how many code requests may skip
     * it, then routes to startImage or getMsg.
     */
    private fun isStartImage(){
        OkGo.post<StartPhotoValidationBean>(ConfigServerInterface.getIntances().PHOTO_VALIDATION).tag(this).execute(object : Callback<StartPhotoValidationBean> {
            override fun uploadProgress(progress: Progress) {
            }

            override fun onCacheSuccess(response: Response<StartPhotoValidationBean>) {
            }

            override fun convertResponse(response: okhttp3.Response): StartPhotoValidationBean {

                val gson = Gson()
                // Gson parses the whole response body into the bean; a null body throws at the !!
                // operator.
                return gson.fromJson(response.body!!.string(), StartPhotoValidationBean::class.java)
            }

            override fun downloadProgress(progress: Progress) {
            }

            override fun onStart(request: Request<StartPhotoValidationBean, out Request<Any, Request<*, *>>>?) {
            }

            // When auth is "1", a counter stored in preferences (default 1) is compared with the
            // server's num. With num = 3, the first three requests store 2, 3 and 4 and send
            // directly, and the fourth sees 4 > 3 and calls startImage. The verification path does
            // not change the counter, so later requests keep needing verification while the stored
            // value exceeds num.
            override fun onSuccess(response: Response<StartPhotoValidationBean>) {
                if (response.body().data.auth=="1") {
                    var num = PreferenceHelper.getInt(ConfigServerInterface.NUMVALIDATION, 1)
                    if (num>response.body().data.num){
                        startImage()
                    }else{
                        num ++
                        PreferenceHelper.putInt(ConfigServerInterface.NUMVALIDATION,num)
                        getMsg()
                    }
                }else{
                    getMsg()
                }
            }

            override fun onFinish() {
            }

            // A failed check-in request sends no SMS; the user only sees a retry toast.
            override fun onError(response: Response<StartPhotoValidationBean>) {
                ToastUtils.showToast(applicationContext, "加载失败，请重试!!")
            }
        })
    }

    /**
     * Only a successful verification sends the SMS code. Fail and cancel do nothing, so the user
     * must tap the code button again.
     */
    fun startImage() {
        YidunUtil.makeVertify(this, object : YidunUtil.YidunListener {
            override fun success() {
                Log.e("====", "验证成功了")
                getMsg()
            }

            override fun fail() {
            }

            override fun cancel() {
            }
        })
    }
    /**
     * Sends the raw, untrimmed field text; agreement is always posted as 1.
     */
    private fun register() {

        OkGo.post<BaseResponse>(ConfigServerInterface.getIntances().REGISTER).tag(this)
                .params("mobile", et_tel.text.toString())
                .params("code", et_yzm.text.toString())
                .params("password", et_password.text.toString())
                .params("confirm", et_password_true.text.toString())
                .params("agreement", 1)
                .execute(object : Callback<BaseResponse> {
                    override fun uploadProgress(progress: Progress) {
                    }

                    override fun onCacheSuccess(response: Response<BaseResponse>) {
                    }

                    override fun convertResponse(response: okhttp3.Response): BaseResponse {
                        val gson = Gson()

                        return gson.fromJson(response.body!!.string(), BaseResponse::class.java)
                    }

                    override fun downloadProgress(progress: Progress) {
                    }

                    // The loading indicator opened here is closed in onFinish, which runs after
                    // either success or error.
                    override fun onStart(request: Request<BaseResponse, out Request<Any, Request<*, *>>>?) {

                        showLodingHub( "正在注册")
                    }


                    override fun onError(response: Response<BaseResponse>) {
                    }

                    // On success the toast uses the application context because finish() follows
                    // right away; otherwise the server's error text is shown and the form stays
                    // open.
                    override fun onSuccess(response: Response<BaseResponse>) {
                        if (response.body().isSucc) {
                            ToastUtils.showToast(this@RegisterActivity.applicationContext, "注册成功")
                            finish()
                        }else{
                            ToastUtils.showToast(UIUtils.getContext(), response.body().error)

                        }

                    }

                    override fun onFinish() {
                        cancelHub()

                    }

                })
    }

    /**
     * Requests an SMS code for the trimmed phone number and starts the resend countdown on
     * success.
     */
    private fun getMsg() {
        // A TreeMap keeps the keys in sorted order, which matters if newInterfaceSign builds its
        // input by iterating the map.
        var map:TreeMap<String,String> = TreeMap()
        map.put("mobile", et_tel.text.trim().toString())
        map.put("type","1")
        // The sign is computed over mobile and type only, before "sign" itself is added to the map
        // that is posted.
        var sign = Md5Util.newInterfaceSign(map)
        map.put("sign",sign)
        OkGo.post<BaseResponse>(ConfigServerInterface.getIntances().SENDMSG).tag(this)
                .params(map)
                .execute(object : Callback<BaseResponse> {
                    override fun uploadProgress(progress: Progress) {
                    }

                    override fun onCacheSuccess(response: Response<BaseResponse>) {
                    }

                    override fun convertResponse(response: okhttp3.Response): BaseResponse {
                        val gson = Gson()

                        return gson.fromJson(response.body!!.string(), BaseResponse::class.java)
                    }

                    override fun downloadProgress(progress: Progress) {
                    }

                    override fun onStart(request: Request<BaseResponse, out Request<Any, Request<*, *>>>?) {
                    }


                    override fun onError(response: Response<BaseResponse>) {
                    }

                    override fun onSuccess(response: Response<BaseResponse>) {
                        if (response.body().isSucc) {
                            ToastUtils.showToast(this@RegisterActivity.applicationContext, "发送成功")
                            // 60000 ms total with 1000 ms ticks, so the button counts down about
                            // 60 seconds; the new timer replaces the reference in mMyCount.
                            mMyCount = MyCount(60000, 1000, findViewById<Button>(R.id.but_get_yzm))
                            mMyCount!!.start()
                        }else{
                            ToastUtils.showToast(UIUtils.getContext(), response.body().error)

                        }

                    }

                    override fun onFinish() {
                    }

                })
    }

    /**
     * Holds the running countdown so onDestroy can cancel it.
     */
    private var mMyCount: MyCount? = null


    /**
     * 获取验证码按钮的倒计时
     *
     */
    inner class MyCount
    /**
     * 构造方法
     *
     * @param millisInFuture
     * 倒计时的总数(单位毫秒)
     * @param countDownInterval
     * 要隔的时间(单位毫秒)
     * @param btn
     * 发送按钮的控件对象
     */
    (millisInFuture: Long, countDownInterval: Long,
     /**
      * 发送按钮的控件对象
      */
     private val btn: Button) : CountDownTimer(millisInFuture, countDownInterval) {


        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors the seconds; for example, 59500 ms remaining shows 59.
            btn.text = "请等待" + millisUntilFinished / 1000 + "秒"
            // Disabling clicks on each tick blocks repeat code requests while the countdown runs.
            btn.isClickable = false //设置为不可点击
        }

        // Restores the button label and re-enables clicks so a new code can be requested.
        override fun onFinish() {

            btn.text = "获取验证码"
            btn.isClickable = true//设置为可以点击
        }
    }

    /**
     * Cancels the countdown so its ticks stop updating the button after the activity is destroyed.
     */
    override fun onDestroy() {
        if (mMyCount != null) {
            mMyCount!!.cancel()
            mMyCount = null
        }
        super.onDestroy()
    }

    /**
     * The toolbar home arrow closes the screen; super is still called for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
