/*
 * Drives phone-number login. The user picks SMS-code or password mode, and the phone number, the
 * secret and the stored device token are signed in a TreeMap and posted to the login endpoint. On
 * success the returned profile and token are saved through PreferenceHelper, MainActivity opens,
 * and the chat database and websocket service are started. Sending an SMS code first asks the
 * server whether image verification is on, and a locally stored counter decides whether the
 * YidunUtil slide check must pass before sendSms runs. onCreate builds the countdown timer before
 * any send can succeed, and it also queries the review status that shows or hides login_ll.
 */
package com.cybebex.bixinshop.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.kaopiz.kprogresshud.KProgressHUD
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.Callback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.tbruyelle.rxpermissions3.RxPermissions
import com.cybebex.bixinshop.App
import com.cybebex.bixinshop.MainActivity
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseResponse
import com.cybebex.bixinshop.bean.StartPhotoValidationBean
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.im.db.ChatDBManger
import com.cybebex.bixinshop.im.websocket.JWebSocketClientService
import com.cybebex.bixinshop.net.DialogCallback
import com.cybebex.bixinshop.net.JsonCallBack2
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.bean.LoginRes
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.ui.bean.goAnMo
import com.cybebex.bixinshop.utils.CommonUtil
import com.cybebex.bixinshop.utils.Md5Util
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.ToastUtils
import com.cybebex.bixinshop.utils.UIUtils
import com.cybebex.bixinshop.utils.UpdateManager
import com.cybebex.bixinshop.utils.YidunUtil
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import java.util.TreeMap

class LoginActivity : AppCompatActivity()  {



    /**
     * Built once in initTimer. sendSms starts it with !!, so it must exist before any code is
     * sent. onDestroy cancels it, so no ticks reach the views after the activity is gone.
     */
    private var mCountDownTimer: CountDownTimer? = null


    /**
     * Flipped by show_gone_pwd. True shows the password as plain text; false masks it.
     */
    private var isShowPassword = false
    /**
     * Holds the HUD from the latest showLodingHub call, which cancelHub dismisses.
     */
    private var hud: KProgressHUD? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initListener()
        initTimer()
        getAnmo()


    }


    /**
     * Decides which secret doLoginAction checks and sends. Mode 1 sends the SMS code with an empty
     * password; mode 2 sends the password with an empty code.
     */
    private var loginType = 1 //1 验证码登陆  2是密码登陆

    /**
     * Requests camera, location and storage permissions in one batch. subscribe has no handler, so
     * the grant results are not acted on.
     */
    @SuppressLint("CheckResult")
    private fun getrxPermissions() {
        val rxPermissions = RxPermissions(this)
        rxPermissions
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .subscribe()
    }

    private fun initListener() {
        // Switching modes changes only loginType, layout visibility and tab colours. Text typed in
        // the hidden field stays but is not sent.
        phone_login_choose.setOnClickListener {
            loginType = 1
            sms_code_layout.visibility = View.VISIBLE
            pwd_layout.visibility = View.GONE
            phone_login_choose.setTextColor(ContextCompat.getColor(this, R.color.robins_egg_blue))
            pws_login_choose.setTextColor(Color.parseColor("#000000"))
        }

        pws_login_choose.setOnClickListener {
            loginType = 2
            sms_code_layout.visibility = View.GONE
            pwd_layout.visibility = View.VISIBLE
            phone_login_choose.setTextColor(Color.parseColor("#000000"))
            pws_login_choose.setTextColor(ContextCompat.getColor(this, R.color.robins_egg_blue))
        }




        // The clear button shows once the trimmed text is non-empty. Login is enabled only at
        // exactly 11 untrimmed characters, so 11 digits plus a trailing space (12 characters)
        // leaves the button disabled at half opacity.
        phone_num.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                clear_phone.visibility = if (s.trim().isNotEmpty()) View.VISIBLE else View.GONE
                login_action.isEnabled = s.length == 11
                login_action.alpha = if (s.length == 11) 1.0f else 0.5f
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })



        clear_phone.setOnClickListener { phone_num.setText("") }


        send_sms_code_action.setOnClickListener {
            doSendSmsCode()
        }

        // The icon and the transformation method are swapped together, so the icon always matches
        // whether the password is visible.
        show_gone_pwd.setOnClickListener {
            isShowPassword = !isShowPassword
            show_gone_pwd!!.setImageResource(if (isShowPassword)
                R.mipmap.show_gone_pwd
            else
                R.mipmap.hint_gone_pwd)


            if (isShowPassword) {
                password_et!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                password_et!!.transformationMethod = PasswordTransformationMethod.getInstance()

            }
        }


        // The agreement checkbox gates every login attempt. Field checks come afterwards, in
        // doLoginAction.
        login_action.setOnClickListener {
            if (agreement_check.isChecked) {
                doLoginAction()
            } else {
                ToastUtils.showToast(this, "请阅读并同意用户协议和隐私政策")
            }

        }

        forget_pwd.setOnClickListener { startActivity(Intent(this, ForgetPasswordActivity::class.java)) }
        register_action.setOnClickListener { startActivity(Intent(this, RegisterActivity::class.java)) }
        // Each agreement link opens AgreementWebActivity with a title extra and a URL taken from
        // ConfigServerInterface.
        tv_register_x.setOnClickListener { startActivity(Intent(this, AgreementWebActivity::class.java).putExtra("title", "守法经营承诺书").putExtra("URL", ConfigServerInterface.getIntances().SFJY)) }
        user_agreement1.setOnClickListener { startActivity(Intent(this, AgreementWebActivity::class.java).putExtra("title", "用户协议").putExtra("URL", ConfigServerInterface.getIntances().YHXY)) }
        pwd_agreement.setOnClickListener { startActivity(Intent(this, AgreementWebActivity::class.java).putExtra("title", "隐私政策").putExtra("URL", ConfigServerInterface.getIntances().YSZC)) }
        // Open the companion app if installed, otherwise offer to download it
        go_anmo.setOnClickListener {
            // getLaunchIntentForPackage returns null when no launchable app with this package name
            // is installed, and that sends control to the download branch.
            val launchIntent: Intent? = packageManager.getLaunchIntentForPackage("com.cybebex.bixin")
            if (launchIntent != null) {
                startActivity(launchIntent);
            } else {

                // Hands the download to UpdateManager with this activity as host, saving the file
                // as bigexin.apk.
                UpdateManager.getInstance()
                        .setUrl("https://downloads.example/android/app.apk")
                        .setTitle("下载比个心上门按摩")
                        .setContent("比个心上门按摩，让你何时何地都能享受按摩服务")
                        .setActivity(this)
                        .setNewFileName("bigexin.apk")
                        .build()
                        .start()

            }

        }

    }

    /**
     * Stops at the first blank field with a toast: phone first, then the secret for the current
     * loginType. Phone length is not rechecked here; the button stays disabled unless the phone
     * text is 11 characters.
     */
    fun doLoginAction() {
        val phoneNum = phone_num.text.toString()
        if (phoneNum.trim() == "") {
            ToastUtils.showToast(UIUtils.getContext(), "请输入手机号码")
            return
        }

        if (loginType == 1) {
            val smsCode = sms_code_et.text.toString()
            if (smsCode.trim() == "") {
                ToastUtils.showToast(UIUtils.getContext(), "请输入验证码")
                return
            }
            loginAction(phone_num.text.toString().trim(), "", sms_code_et.text.toString().trim())
        } else {
            val pwd = password_et.getText().toString()
            if (pwd.trim() == "") {
                ToastUtils.showToast(UIUtils.getContext(), "请输入密码")
                return
            }
            loginAction(phone_num.text.toString().trim(), password_et.text.toString().trim(), "")
        }


    }

    /**
     * Fields go into a TreeMap, so Md5Util.newInterfaceSign sees them in key order. sign is added
     * only after it is computed, so it is not part of its own input.
     */
    private fun loginAction(phone: String, pwd: String, code: String) {
        val map = TreeMap<String, String>()
        map["username"] = phone
        map["password"] = pwd
        map["device"] = "android"
        map["code"] = code

        // Sent as an empty string when no userToken preference is stored.
        val deviceToken = PreferenceHelper.getString("userToken", "")
        map["deviceToken"] = deviceToken
        val sign = Md5Util.newInterfaceSign(map)
        map["sign"] = sign
        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().userLogin, this, map, object : DialogCallback<LzyResponse<LoginRes>>(this) {


            override fun onSuccess(response: Response<LzyResponse<LoginRes>>) {
                // Destructuring is positional: components 1, 3, 5, 6 and 7 of LoginRes become
                // token, avatar, realname, username and user_id. Reordering LoginRes's properties
                // would silently swap these values.
                val (token, _, avatar, _, realname, username, user_id) = response.body().data

                PreferenceHelper.putString("uid", user_id.toString())
                PreferenceHelper.putString("username", username)
                PreferenceHelper.putString("userrealname", realname)
                // usernick is filled from username, not from a separate nickname field.
                PreferenceHelper.putString("usernick", username)
                PreferenceHelper.putString("userAvatar", avatar)
                PreferenceHelper.putString("api_token", token)
                // The token is stored twice: raw as api_token and with the Bearer prefix as
                // Authorization.
                PreferenceHelper.putString("Authorization", "Bearer $token")
                PreferenceHelper.putString("userPhone", phone_num!!.text.toString())

                // Runs only after all the login preferences above are written.
                OkHttpUtils.create(App.getInstance())



                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                // MainActivity is started before the chat database and websocket service are set
                // up. finish then removes the login screen from the back stack.
                initDataBase()
                finish()


            }

            override fun onError(response: Response<LzyResponse<LoginRes>>) {
                super.onError(response)
                ToastUtils.showToast(this@LoginActivity, response.exception!!.message)
            }
        })
    }



    /**
     * A blank phone and a wrong trimmed length get separate toasts. Only a trimmed 11-character
     * number is saved as phone_NUM and passed on to the verification check.
     */
    private fun doSendSmsCode() {

        val phoneNum = phone_num.text.toString()
        if (TextUtils.isEmpty(phoneNum.trim()) )  {
            ToastUtils.showToast(this,"请输入手机号")
            return


        }
        if (phone_num.text.toString().trim().length != 11) {
            ToastUtils.showToast(this, "请输入正确的手机号")
        } else {
            PreferenceHelper.putString("phone_NUM", phone_num.text.toString().trim())
            isStartImage()//是否开启

        }
    }

    /**
     * The result of ChatDBManger.getInstance is discarded. The websocket service is started with
     * the application context only when a connection is reported; otherwise only a toast appears.
     */
    private fun initDataBase() {
        ChatDBManger.getInstance()
        //判断网络状态
        if (!CommonUtil.isNetworkConnected(this)) {
            ToastUtils.showToast(this, "网络连接失败，请检查网络")
        } else {

            val startIntent = Intent(App.getContext(), JWebSocketClientService::class.java)
            App.getContext().startService(startIntent)
        }


    }


    /*
      OKGO 是否开启验证码了
     */
    private fun isStartImage() {
        // auth "1" means image checks are on. NUMVALIDATION defaults to 1 when absent. Example
        // with num 2: the first request reads 1, stores 2 and sends; the second reads 2, stores 3
        // and sends; the third reads 3, which is above 2, and needs the slide check. That branch
        // never writes the counter, so every later request also needs the check.
        OkGo.post<StartPhotoValidationBean>(ConfigServerInterface.getIntances().PHOTO_VALIDATION)
            .tag(this)
            .execute(object : com.lzy.okgo.callback.Callback<StartPhotoValidationBean> {
                override fun onSuccess(response: Response<StartPhotoValidationBean>) {
                    if (response.body().data.auth == "1") {
                        var count =  PreferenceHelper.getInt(
                            ConfigServerInterface.NUMVALIDATION,
                            1
                        )
                        if (count > response.body().data.num) {
                            //开启了，并且超过一次从验证错误开始
                            startImage()

                        } else {
                            //需要验证，但是刚开始第一次给默认值，第一次登录不需要验证码
                            PreferenceHelper.putInt(
                                    ConfigServerInterface.NUMVALIDATION,
                                    count+1
                                )
                            sendSms()

                        }


                    } else {
                        //没有开启验证码
                        sendSms()

                    }
                }

                override fun convertResponse(response: okhttp3.Response): StartPhotoValidationBean {
                    // string() consumes the response body, so it is read only once, here, and
                    // parsed straight into the bean.
                    return Gson().fromJson(response.body!!.string(), StartPhotoValidationBean::class.java)
                }

                override fun onCacheSuccess(response: Response<StartPhotoValidationBean>) {

                }

                // A failed check sends no SMS; the user is asked to try again.
                override fun onError(response: Response<StartPhotoValidationBean>) {
                    ToastUtils.showToast(applicationContext, "加载失败，请重试!!")
                }

                override fun onFinish() {

                }

                override fun uploadProgress(progress: Progress) {

                }

                override fun onStart(request: Request<StartPhotoValidationBean, out Request<*, *>>?) {

                }

                override fun downloadProgress(progress: Progress) {
                }

            })

    }


    /**
     * 网易滑动图片验证码
     */
    fun startImage() {
        // Only success leads to sendSms. Cancel and fail do nothing, so the send button stays
        // clickable for another try.
        YidunUtil.makeVertify(this@LoginActivity, object : YidunUtil.YidunListener {
            override fun success() {
                sendSms()
            }

            override fun cancel() {

            }

            override fun fail() {

            }

        })
    }



    /**
     * Signs mobile, type and an empty app_verify the same way login does. A success flag starts
     * the countdown; otherwise the server's error text is toasted. onError is empty, so a failed
     * request shows nothing and starts no timer.
     */
    private fun sendSms() {
        val map = TreeMap<String, String>()
        map["mobile"] = phone_num.text.toString().trim()
        map["type"] = "logon_account"
        map["app_verify"] = ""
        val sign = Md5Util.newInterfaceSign(map)
        map["sign"] = sign
        OkGo.post<BaseResponse>(ConfigServerInterface.getIntances().SENDMSG)
                .tag(this)
                .params(map)
                .execute(object : Callback<BaseResponse> {
                    override fun onSuccess(response: Response<BaseResponse>) {
                        if (response.body().isSucc) {
                            ToastUtils.showToast(applicationContext, "发送成功")
                            mCountDownTimer!!.start()
                        } else {
                            ToastUtils.showToast(UIUtils.getContext(), response.body().error)
                        }
                    }

                    override fun convertResponse(response: okhttp3.Response): BaseResponse {
                        return Gson().fromJson(response.body!!.string(), BaseResponse::class.java)

                    }

                    override fun onStart(request: Request<BaseResponse, out Request<*, *>>?) {

                    }

                    override fun onError(response: Response<BaseResponse>) {

                    }

                    override fun onFinish() {

                    }

                    override fun onCacheSuccess(response: Response<BaseResponse>) {

                    }

                    override fun downloadProgress(progress: Progress) {

                    }

                    override fun uploadProgress(progress: Progress) {

                    }
                })
    }


    private fun initTimer() {
        // Counts 60000 ms in 1000 ms ticks. Integer division truncates, so 59500 ms left shows 59,
        // followed by a space inside the parentheses. The button stays unclickable until onFinish
        // restores its text, colours, background and clickability.
        mCountDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val s = (millisUntilFinished / 1000).toString() + " "

                send_sms_code_action.setClickable(false)
                send_sms_code_action.setText("重新获取(" + s + ")")
                send_sms_code_action.setBackgroundColor(Color.WHITE)
                send_sms_code_action.setTextColor(Color.parseColor("#808080"))

            }

            override fun onFinish() {
                send_sms_code_action.setText("重新获取")
                send_sms_code_action.setBackgroundResource(R.drawable.send_code_bgh)
                send_sms_code_action.setTextColor(Color.parseColor("#00C8C0"))
                send_sms_code_action.setClickable(true)
            }
        }
    }


    /**
     * Each call creates a new HUD the user cannot cancel and overwrites hud, so cancelHub reaches
     * only the latest one.
     */
    fun showLodingHub(str: String) {
        hud = KProgressHUD.create(this)
                .setCancellable(false)
        hud!!.show()

    }

    fun cancelHub() {
        // The null and isShowing checks let cancelHub run before any HUD exists, or a second time,
        // without effect.
        if (hud != null && hud!!.isShowing) {
            hud!!.dismiss()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from updating send_sms_code_action after destruction.
        mCountDownTimer?.cancel()
        EventBus.getDefault().unregister(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar home button closes this screen, and the event is still passed on to
        // super.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * 获取是否审核
     *
     */
    private fun getAnmo() {
        // status 1 hides login_ll, and any other value shows it. If the request fails, onSuccess
        // is not called and login_ll keeps its layout visibility.
        OkHttpUtils.newGetRequest<goAnMo>(ConfigServerInterface.getIntances().SHNEHE, this, object : JsonCallBack2<goAnMo>() {
            override fun onSuccess(response: Response<goAnMo>) {
                if (response.body().status == 1) {
                    //审核中

                    login_ll.visibility = View.GONE

                } else {
                    //审核通过&无需初审，展示登录banner下载按钮
                    login_ll.visibility = View.VISIBLE

                }

            }

        })
    }

    /**
     * Written by checkAppInstalled whenever a package lookup succeeds.
     */
    private var packageInfo: PackageInfo? = null

    /**
     * Returns false at once for a null or empty name. Otherwise getPackageInfo throws
     * NameNotFoundException for a missing package; that is caught and printed, and the answer
     * comes from whether packageInfo is non-null.
     */
    private fun checkAppInstalled(context: Context, pkgName: String?): Boolean {
        if (pkgName == null || pkgName.isEmpty()) {
            return false
        }
        try {
            packageInfo = context.packageManager
                .getPackageInfo(pkgName, 0)

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return if (packageInfo == null) false else true
    }
}
