/*
 * Builds the account screen: it fetches the user's center data with the stored api_token, shows
 * the name, avatar and app version, and wires each row to the screen it opens. The fetched
 * MyCenter is kept in `data`, and the vendor row's click handler reads it to choose between the
 * agreement page and the authentication screen. Until the request succeeds `data` is null, so that
 * row goes straight to authentication. Confirming logout clears the user info, starts login in a
 * fresh task, stops the chat websocket service and finishes the hosting activity.
 */
package com.cybebex.bixinshop.ui.fragment

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.bumptech.glide.Glide
import com.lzy.okgo.model.Response
import com.cybebex.bixinshop.App
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseFragment
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.im.websocket.JWebSocketClientService
import com.cybebex.bixinshop.net.DialogCallback
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.activity.AgreementWebActivity
import com.cybebex.bixinshop.ui.activity.BindTelActivity
import com.cybebex.bixinshop.ui.activity.ChangePasswordActivity
import com.cybebex.bixinshop.ui.activity.FaqActivity
import com.cybebex.bixinshop.ui.activity.LoginActivity
import com.cybebex.bixinshop.ui.activity.newpage.CancelAccountActivity
import com.cybebex.bixinshop.ui.activity.newpage.MineActivity
import com.cybebex.bixinshop.ui.activity.newpage.VendorAuthenticationActivity
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.ui.bean.MyCenter
import com.cybebex.bixinshop.ui.common.CommonWebActivity
import com.cybebex.bixinshop.utils.CommonUtil
import com.cybebex.bixinshop.utils.PreferenceHelper

import jp.wasabeef.glide.transformations.CropCircleTransformation

class MineFragment : BaseFragment() {
    /**
     * Holds the last successful MyCenter result; it is null until getData_2 succeeds and is read
     * later by the vendor-authentication click handler.
     */
    var data: MyCenter? = null
    private var mAlertView: AlertView? = null
    override fun initViews() {
        setTitleMiddleText("我的")
        // The request is asynchronous, so the name and avatar fill in later, while the listeners
        // below are active at once.
        getData_2()
        initListener()
        val tvBbh = view!!.findViewById<TextView>(R.id.tv_bbh)
        // The label is the package version name prefixed with "V"; for example, a versionName of
        // 1.2.3 shows as V1.2.3.
        tvBbh.text = "V$versionName"
    }

    private fun initListener() {
        view!!.findViewById<View>(R.id.ll_out_login).setOnClickListener { exitApp() }
        view!!.findViewById<View>(R.id.user_pic).setOnClickListener { //个人中心
            startActivity(Intent(mContext, MineActivity::class.java))
        }
        view!!.findViewById<View>(R.id.ll_xgmm).setOnClickListener { //修改密码
            startActivity(Intent(mContext, ChangePasswordActivity::class.java))
        }
        view!!.findViewById<View>(R.id.ll_tel_bind).setOnClickListener { //绑定手机号
            startActivity(Intent(activity, BindTelActivity::class.java))
        }
        view!!.findViewById<View>(R.id.ll_rzxx).setOnClickListener { //商家认证
            // Only loaded data with is_agreement equal to 0 opens the agreement page first; null
            // data or any other value opens VendorAuthenticationActivity directly.
            if (data!=null&&data!!.is_agreement==0){
                // CommonWebActivity is given the extras "web_title" and "web_url", while
                // AgreementWebActivity below gets "title" and "URL", so each key must match its
                // target activity.
                val intent = Intent(activity, CommonWebActivity::class.java)
                intent.putExtra("web_title", "商户合作协议")
                intent.putExtra("web_url", ConfigServerInterface.getIntances().SHHZ)
                startActivity(intent)
            }else{
                val intent = Intent(activity, VendorAuthenticationActivity::class.java)
                startActivity(intent)
            }

        }
        view!!.findViewById<View>(R.id.ll_cjwt).setOnClickListener { startActivity(Intent(activity, FaqActivity::class.java)) }
        view!!.findViewById<View>(R.id.signed_agreement_action).setOnClickListener {
            // Opens the same SHHZ agreement URL as the vendor branch, but through
            // AgreementWebActivity and whatever the state of data.
            startActivity(Intent(activity, AgreementWebActivity::class.java).putExtra("title", "商户合作协议")
                .putExtra("URL", ConfigServerInterface.getIntances().SHHZ))
        }
        view!! .findViewById<View>(R.id.rl_privacy).setOnClickListener {//隐私政策
            startActivity(Intent(activity, AgreementWebActivity::class.java).putExtra("title", "隐私政策")
                .putExtra("URL", ConfigServerInterface.getIntances().YSZC))
        }
        view!!.findViewById<View>(R.id.rl_cancel).setOnClickListener {//注销账户
            val intent = Intent(activity, CancelAccountActivity::class.java)
            startActivity(intent)
        }
        view!!.findViewById<View>(R.id.ll_gywm).setOnClickListener{//关于我们
            startActivity(Intent(activity, AgreementWebActivity::class.java).putExtra("title", "关于我们")
                .putExtra("URL", ConfigServerInterface.getIntances().GYWM))
        }
    }
    private fun getData_2() {
        val stringHashMap: MutableMap<String, String> = LinkedHashMap()
        // When no token has been saved, an empty string is sent as api_token.
        val token: String = PreferenceHelper.getString("api_token", "")
        stringHashMap["api_token"] = token

        // Only onSuccess is overridden, so a failed request leaves data and the header views as
        // they were.
        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().MyCenter, this, stringHashMap, object : DialogCallback<LzyResponse<MyCenter?>>(activity) {
            public override fun onSuccess(response: Response<LzyResponse<MyCenter?>>) {
                // data is assigned before the views are filled, so the vendor click handler sees
                // the new value as soon as it arrives.
                data = response.body().data
                view!!.findViewById<TextView>(R.id.user_nike).text = data!!.user.name
                // Glide loads the avatar cropped to a circle with the shared bitmap pool and shows
                // user_default_head if loading fails; the target is the same user_pic view that
                // opens MineActivity.
                Glide.with(mContext)
                    .load(data!!.user.avatar)
                    .error(R.mipmap.user_default_head)
                    .bitmapTransform(CropCircleTransformation(Glide.get(mContext).bitmapPool))
                    .into(view!!.findViewById<ImageView>(R.id.user_pic))

            }
        })
    }

    override fun getChildInflateLayout(): Int {
        return R.layout.activity_setup
    }

    /**
     * 获取版本名
     *
     * @return 当前应用的版本名
     */
    private val versionName: String
        get() {
            // The package info is looked up for this app's own package with flags 0; on
            // NameNotFoundException only the stack trace is printed and info stays null.
            val manager = mContext.packageManager
            var info: PackageInfo? = null
            try {
                info = manager.getPackageInfo(mContext.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return info!!.versionName
        }

    private fun exitApp() {
        // The dialog has a cancel label and a one-element array of other buttons, so position 0 in
        // the listener is the confirm button.
        mAlertView = AlertView(
            "提示", "确认退出登录？", "取消",
            arrayOf("确定"),
            null, mContext,
            AlertView.Style.Alert,
            OnItemClickListener { o, position ->
                if (position == 0) {
                    // Stored user info is cleared before the login screen starts, so login begins
                    // without the old session.
                    CommonUtil.clearUserInfo()
                    val intent = Intent(mContext,
                        LoginActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK empties the current task, so Back from
                    // login cannot return to this screen.
                    intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK
                            or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    // The started chat service is stopped explicitly, because finishing the
                    // activity does not stop it.
                    activity?.stopService(Intent(App.getContext(), JWebSocketClientService::class.java)) //停止当前的聊天Service服务
                    activity?.finish()
                }
            }
        )
        mAlertView?.show()
    }

}
