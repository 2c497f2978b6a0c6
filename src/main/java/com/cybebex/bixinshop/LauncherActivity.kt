/*
 * Serves as the launch screen: it resets a daily counter kept in preferences, makes the user
 * accept the user agreement and privacy policy on first run, then asks the server whether the
 * installed versionCode must be updated. A required update logs the user out and hands the
 * download to UpdateManager. Otherwise, or when the request fails, the screen opens MainActivity
 * if a uid and api_token are stored, or LoginActivity if not, and finishes. The isFirstUser
 * preference sets the order: the version check runs only once that flag is true.
 */
package com.cybebex.bixinshop

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.google.gson.Gson
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.net.JsonCallBack
import com.cybebex.bixinshop.net.NetFactoryUtils
import com.cybebex.bixinshop.response.VersionResponse
import com.cybebex.bixinshop.ui.activity.AgreementWebActivity
import com.cybebex.bixinshop.ui.activity.LoginActivity
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.UpdateManager
import com.cybebex.bixinshop.utils.UserUtils

import java.util.Calendar

class LauncherActivity : BaseActivity() {
    /**
     * Dotted form of the server's version, filled in getNewVersion and shown only in the update
     * dialog title; it stays empty when the server sends no version.
     */
    private var versionName = ""

    /**
     * initValidation runs on every launch, before and regardless of the agreement; the flag is set
     * only by the agree button.
     */
    override fun initViews() {
        initValidation()
        if (!PreferenceHelper.getBoolean("isFirstUser", false)) {
            showAgreementAlert()
        } else {
            getNewVersion()
        }
    }

    override fun getChildInflateLayout(): Int {
        return R.layout.activity_launcher
    }

    override fun isUseDefaultTitleLayout(): Boolean {
        return false
    }

    /**
     * The dialog ignores the back key and outside touches, so its two buttons are the only way
     * past it.
     */
    fun showAgreementAlert() {
        val dialog = Dialog(this@LauncherActivity)
        val view = layoutInflater.inflate(R.layout.agreement_alert_layout, null)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawableResource(R.color.transparent)
        dialog.show()
        val display = windowManager.defaultDisplay
        val layoutParams =
            dialog.window!!.attributes //获取Dialog Window的属性 可设置尺寸
        // The width is applied through the window attributes after show(); on a 1080 px wide
        // display it becomes 810 px.
        layoutParams.width = (display.width * 0.75).toInt() //window为dialog重置宽度
        dialog.window!!.attributes = layoutParams
        view.findViewById<View>(R.id.agree_agreement_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    PreferenceHelper.putBoolean("isFirstUser", true)
                    getNewVersion()
                }
            })
        view.findViewById<View>(R.id.agree_unAgreement_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    // Ends the whole process; isFirstUser stays false, so the next launch shows
                    // this dialog again.
                    System.exit(0)
                }
            })

        var contentText = view.findViewById<TextView>(R.id.content_text)
        var spanBuilder = SpannableStringBuilder()

        // text is a property initialised when the activity is constructed, so it is ready here
        // even though it is declared further down.
        spanBuilder.append(text)
        var spanAgreement = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(
                        this@LauncherActivity,
                        AgreementWebActivity::class.java
                    ).putExtra("title", "用户协议")
                        .putExtra("URL", ConfigServerInterface.getIntances().YHXY)
                )
            }

            // Overriding without calling super stops ClickableSpan from applying its default link
            // colour and underline; the colour comes from the ForegroundColorSpan set below.
            override fun updateDrawState(ds: TextPaint) {
                ds.isLinearText = false
            }
        }
        var spanPrivate = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(
                        this@LauncherActivity,
                        AgreementWebActivity::class.java
                    ).putExtra("title", "隐私政策")
                        .putExtra("URL", ConfigServerInterface.getIntances().YSZC)
                )
            }

            // As for spanAgreement, the default link styling is skipped.
            override fun updateDrawState(ds: TextPaint) {
                ds.isLinearText = false
            }
        }
        // The offsets 49–55 and 56–62 are fixed char indexes into text (《用户协议》 and 《隐私政策》).
        // Editing text before them shifts which characters become links.
        spanBuilder.setSpan(spanAgreement, 49, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanBuilder.setSpan(spanPrivate, 56, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A single span object can be attached to a spannable only once, so each link range gets
        // its own colour span instance.
        val foregroundColorSpan = ForegroundColorSpan(
            ContextCompat.getColor(
                this@LauncherActivity,
                R.color.robins_egg_blue
            )
        )
        val foregroundColorSpan2 = ForegroundColorSpan(
            ContextCompat.getColor(
                this@LauncherActivity,
                R.color.robins_egg_blue
            )
        )
        spanBuilder.setSpan(foregroundColorSpan, 49, 55, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spanBuilder.setSpan(foregroundColorSpan2, 56, 62, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        // LinkMovementMethod makes the TextView pass taps on to the ClickableSpans; without it the
        // links do nothing.
        contentText.movementMethod = LinkMovementMethod.getInstance()
        contentText.setText(spanBuilder)


    }

    private val text: String =
        "感谢您下载比个心上门商户端，我们非常重视您的个人信息和隐私保护。为了更好的保障您的权益，我们将通过《用户协议》和《隐私政策》帮助您了解我们如何收集，处理个人信息。\n" +
                "1.在浏览使用时，我们会使用设备标识用于用户登录和指定推送信息。\n" +
                "2.我们会申请位置权限，仅用于给您展示附近的服务，不会收集您的精确位置信息\n" +
                "3.我们可能会申请电话权限，读取设备通话状态用于您在应用内直接拨打客服电话\n" +
                "4.我们可能会申请存储权限，读取存储中的照片，帮助您发布信息\n" +
                "5.您可查看完整版《用户协议》、《隐私政策》以便了解我们对您信息的使用情况及保护措施。请您充分阅读并理解上述协议，点击同意按钮即表示您已同意上述协议以及相关约定。"

    /**
     * Sends the local versionCode to the server; the reply decides between the update flow and
     * leaving for login or home.
     */
    private fun getNewVersion() {
        NetFactoryUtils().getVersion(
            true,
            this@LauncherActivity,
            getLocalVersion(this@LauncherActivity),
            object : JsonCallBack() {
                override fun success(str: String) {
                    val response = Gson().fromJson(str, VersionResponse::class.java)
                    // Only need_update equal to 1 forces an update, and the user is logged out
                    // before it starts; any other value continues into the app.
                    if (response.data.need_update == 1) {
                        UserUtils.loginOut()
                        if (response.data.version.length > 0) {
                            val versionSplit = StringBuilder()
                            // Appends a dot after each character, then the trailing dot is
                            // dropped: version "123" gives "1.2.3".
                            response.data.version.toList().forEach {
                                versionSplit.append(it).append(".")
                            }
                            if (versionSplit.length > 0) {
                                versionSplit.deleteCharAt(versionSplit.length - 1)
                                versionName = versionSplit.toString()
                            }
                        }
                        // The new and old APK names embed the server version and the local
                        // versionCode, for example shop124.apk and shop123.apk; this screen is not
                        // finished on this path.
                        UpdateManager.getInstance().setUrl(response.data.url)
                            .setTitle("发现新版本（$versionName)")
                            .setContent(response.data.update_content)
                            .setActivity(this@LauncherActivity)
                            .setNewFileName("shop" + response.data.version + ".apk")
                            .setOldFileName("shop" + getLocalVersion(this@LauncherActivity) + ".apk")
                            .build().start()
                    } else {
                        jumpLoginOrNewHome()
                    }
                }

                override fun error() {
                    // Without an answer the app goes on as when no update is needed.
                    jumpLoginOrNewHome()
                }

            })
    }


    private fun upData(path: String) {
        var builder = AllenVersionChecker.getInstance()
            .downloadOnly(createUIData(path))

        builder.setForceUpdateListener {
            finish()
        }
        builder.setForceRedownload(true)
        builder.executeMission(this)
    }

    private fun createUIData(path: String): UIData {
        var uiData = UIData.create()
        uiData.setTitle("版本更新")
        uiData.setContent("发现新版本,请更新")
        uiData.setDownloadUrl(path)

        return uiData
    }

    /**
     * The same value is sent to the server and used in the old APK file name.
     */
    fun getLocalVersion(context: Context): String {//获取当前版本
        //获取软件版本号，对应AndroidManifest.xml下android:versionCode
        return context.applicationContext.packageManager.getPackageInfo(
            context.packageName,
            0
        ).versionCode.toString()
    }

    /**
     * A user counts as logged in only when both uid and api_token are non-empty; finish() removes
     * this screen so back does not return to it.
     */
    fun jumpLoginOrNewHome() {
        if (PreferenceHelper.getString("uid", "") != "" && PreferenceHelper.getString(
                "api_token",
                ""
            ) != ""
        ) {
            startActivity(Intent(this@LauncherActivity, MainActivity::class.java))
        } else {
            startActivity(Intent(this@LauncherActivity, LoginActivity::class.java))
        }
        finish()
    }

    /**
     * On the first run it stores today as "year-month-day" and sets NUMVALIDATION to 1. Later, if
     * any of today's year, month or day numbers is larger than the stored one, it stores today,
     * resets the count to 1 and sets newsFraudDialog.
     */
    private fun initValidation() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so 1 is added to store months as 1 to 12.
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        val lastResetDate =
            PreferenceHelper.getString(ConfigServerInterface.PhotoVALIDATION, "")
        if (lastResetDate == "") {
            PreferenceHelper.putString(
                ConfigServerInterface.PhotoVALIDATION,
                "$year-$month-$day"
            )
            PreferenceHelper.putInt(ConfigServerInterface.NUMVALIDATION, 1)
        } else {
            // The stored string has no zero padding; the split gives three parts, which are parsed
            // back to ints.
            val splitDate = lastResetDate.split("-")
            val yearPassed = year > splitDate[0].toInt()
            val monthPassed = month > splitDate[1].toInt()
            val dayPassed = day > splitDate[2].toInt()
            // Each field is compared on its own: a stored day of 9 against today's 10 triggers the
            // reset, and so does any larger month or year number.
            if (yearPassed || monthPassed || dayPassed) {
                PreferenceHelper.putString(
                    ConfigServerInterface.PhotoVALIDATION,
                    "$year-$month-$day"
                )
                PreferenceHelper.putInt(ConfigServerInterface.NUMVALIDATION, 1)
                PreferenceHelper.putBoolean("newsFraudDialog", true)
            }
        }
    }
}
