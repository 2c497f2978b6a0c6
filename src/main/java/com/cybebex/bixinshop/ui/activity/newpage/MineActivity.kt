/*
 * Runs the profile menu screen. initViews shows a fixed avatar cropped to a circle, fetches the
 * user's name and cover_id into two fields, and makes the activity the click listener for ten
 * rows. Tapping the info row opens Change_nike with the current name under request code 201.
 * onActivityResult then sends the returned name, together with the stored coverId, to
 * changeUserName. Both fields hold "" until the fetch succeeds, so a tap before then passes an
 * empty name, and a rename sends an empty cover id.
 */
package com.cybebex.bixinshop.ui.activity.newpage

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.net.JsonCallBack
import com.cybebex.bixinshop.net.NetFactoryUtils
import com.cybebex.bixinshop.ui.activity.Change_nike
import com.cybebex.bixinshop.utils.ToastUtils

import jp.wasabeef.glide.transformations.CropCircleTransformation

import org.json.JSONObject

/**
 * Profile menu page. The info row changes the nickname (Change_nike); every other row only shows a
 * toast for now.
 */
class MineActivity : BaseActivity(), View.OnClickListener {

    /**
     * Starts as ""; filled by the fetch in initViews and replaced only after a rename returns code
     * 200.
     */
    private var nikeName = ""
    /**
     * Comes from the same fetch and is sent back unchanged with each rename request.
     */
    private var coverId = ""

    override fun getChildInflateLayout(): Int {
        return R.layout.activity_mine
    }

    override fun isUseDefaultTitleLayout(): Boolean {
        return false
    }

    override fun initViews() {

        // Glide crops the remote image into a circle using its shared bitmap pool; default_image
        // shows while it loads and if it fails.
        Glide.with(this)
            .load("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1813762643,1914315241&fm=26&gp=0.jpg")
            .bitmapTransform(CropCircleTransformation(Glide.get(this).bitmapPool))
            .placeholder(R.mipmap.default_image)
            .error(R.mipmap.default_image)
            .into(findViewById<ImageView>(R.id.user_head_img))
        NetFactoryUtils.getUserNikeAndIcon(false, this, object : JsonCallBack() {
            override fun success(json: String) {
                // optJSONObject gives null when "data" is missing or is not an object, and then
                // both fields keep their values. optString gives "" for a missing key.
                val user = JSONObject(json).optJSONObject("data") ?: return
                nikeName = user.optString("name")
                coverId = user.optString("cover_id")
            }

            // A failed fetch is ignored, and the fields stay "".
            override fun error() {}
        })

        findViewById<ConstraintLayout>(R.id.mine_info).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.bind_wechat).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mine_verify).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mine_agreement).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mine_help).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mine_rule).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mine_service).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mine_opinion).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mine_about).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mine_setting).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        // BaseActivity's handler runs first for every click. Rows are then matched by view id, and
        // ids not listed here do nothing.
        super.onClick(v)

        when(v?.id){
            R.id.bind_wechat ->{
                ToastUtils.showToast(this,"绑定微信")
            }
            R.id.mine_verify ->{
                ToastUtils.showToast(this,"认证")
            }
            R.id.mine_agreement ->{
                ToastUtils.showToast(this,"头像")
            }
            R.id.mine_help ->{
                ToastUtils.showToast(this,"头像")
            }
            R.id.mine_rule ->{
                ToastUtils.showToast(this,"头像")
            }
            R.id.mine_service ->{
                ToastUtils.showToast(this,"头像")
            }
            R.id.mine_opinion ->{
                ToastUtils.showToast(this,"头像")
            }
            R.id.mine_about ->{
                ToastUtils.showToast(this,"头像")
            }
            R.id.mine_setting ->{
                ToastUtils.showToast(this,"头像")
            }
            R.id.mine_info ->{
                // The reply is matched by resultCode 201 in onActivityResult, not by this request
                // code.
                startActivityForResult(Intent(this, Change_nike::class.java).putExtra("nikeName", nikeName), 201)
            }
        }

    }

    /** Change_nike answers 201 with the new nickname, which is then saved for the shop's user. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode 201 with an Intent is acted on, whatever the requestCode was; cancelling
        // or any other result skips the rename.
        if (resultCode != 201 || data == null) return
        // A missing "changeNikeName" extra becomes "".
        val name = data.getStringExtra("changeNikeName").orEmpty()
        NetFactoryUtils.changeUserName(this, object : JsonCallBack() {
            override fun success(json: String) {
                val reply = JSONObject(json)
                // For example, a reply with code 200 stores the new name and shows "修改成功"; any
                // other code leaves nikeName as it was and shows the reply's "error" text, or ""
                // if there is none.
                if (reply.optInt("code") == 200) nikeName = name
                ToastUtils.showToast(this@MineActivity, if (reply.optInt("code") == 200) "修改成功" else reply.optString("error"))
            }

            // A failed request shows nothing and leaves nikeName as it was.
            override fun error() {}
        }, coverId, name)
    }
}
