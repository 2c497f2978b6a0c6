/*
 * Runs the enterprise or sole-proprietor verification form: the user picks a business type, fills
 * in text fields and attaches up to six photos, then sends everything to the server. Tapping a
 * photo slot in onClick sets imageType and opens either an example dialog or a source picker. The
 * gallery callback reads imageType to pick the slot and calls upload, whose reply fills that
 * slot's image and path field. getData, upload and state restore write the six path fields, and
 * postData reads them. Submitting runs submit, then a confirmation dialog, then postData, then a
 * success dialog.
 */
package com.cybebex.bixinshop.ui.activity.newpage

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.finalteam.galleryfinal.FunctionConfig
import cn.finalteam.galleryfinal.GalleryFinal
import cn.finalteam.galleryfinal.model.PhotoInfo

import com.baoyz.actionsheet.ActionSheet
import com.bumptech.glide.Glide
import com.lzy.okgo.model.Response
import com.cybebex.bixinshop.MainActivity
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.net.DialogCallback
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.bean.Auth
import com.cybebex.bixinshop.ui.bean.AuthShowBean
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.ui.bean.UpLoadPhoto
import com.cybebex.bixinshop.ui.widget.RoundButton
import com.cybebex.bixinshop.utils.ImageUtils
import com.cybebex.bixinshop.utils.LogUtils
import com.cybebex.bixinshop.utils.Md5Util
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_merchant.*

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class MerchantActivity : BaseActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks {
    override fun getChildInflateLayout(): Int {
        return R.layout.activity_merchant
    }

    /**
     * Record passed in by the launching Intent. Its is_pass decides in initLayout whether the form
     * is prefilled, and in postData whether an id is sent. Its id is also the key for the getData
     * lookup.
     */
    var companyAuth: Auth.CompanyAuth? = null
    /**
     * Rebuilt by each showChooseImage call before the action sheet opens. The sheet's button
     * handlers read it later, so it must be set before any gallery or camera launch.
     */
    private var functionConfig: FunctionConfig? = null
    /**
     * Set by getPermission to whether every requested permission was already held when it checked;
     * it is not updated after the user answers the prompt.
     */
    private var is_CAMERA = false
    /**
     * Business type sent as is_business. It starts at 2, which matches choose1_layout being the
     * selected option; choose2_layout switches it to 1.
     */
    private var type = 2
    /**
     * Request codes passed to GalleryFinal. The shared callback ignores them and dispatches on
     * imageType instead.
     */
    private val REQUEST_CODE_CAMERA = 1000
    private val REQUEST_CODE_GALLERY = 1001
    /**
     * Photo slot chosen by the last tap: 2 ID front, 3 ID back, 4 hand-held ID, 5 licence, 6
     * authorization letter, 7 face. -1 until a slot is tapped, and no branch in the callback or
     * upload matches it.
     */
    private var imageType = -1

    /**
     * Server-side paths for each photo. They are filled by getData, by an upload reply or by
     * restore, and sent unchanged by postData. An empty string means no photo has been attached to
     * that slot yet.
     */
    private var idLicensePath: String = ""
    private var idCardFrontPath: String = ""
    private var idCardBgPath: String = ""
    private var icCardHandPath: String = ""
    private var idAuthPath: String = ""
    private var idFacePath: String = ""

    /**
     * Order matters: companyAuth must be read before initLayout, which tests it and may start
     * getData. Listeners come last, once the views have their first visibility.
     */
    override fun initViews() {
        setTitleMiddleText("企业/个体工商户认证")

        submit_button.text = "提交审核"
        // The extra is cast to a non-null type, so the launching Intent is expected to always
        // carry a companyAuth.
        companyAuth = intent.getSerializableExtra("companyAuth") as Auth.CompanyAuth

        initLayout()
        getPermission()
        initListener()
    }

    /**
     * Only a record with is_pass 2 switches every photo slot to its reset control, shows the hint
     * text and loads the earlier submission. Any other value leaves the empty form with the plain
     * upload buttons.
     */
    private fun initLayout() {
        if (companyAuth != null && companyAuth!!.is_pass == 2) {
            individual_hint_text.visibility = View.VISIBLE
            ic_license_button.visibility = View.GONE
            ic_front_button.visibility = View.GONE
            ic_reverse_button.visibility = View.GONE
            ic_head_button.visibility = View.GONE
            ic_license_reset.visibility = View.VISIBLE
            ic_front_reset.visibility = View.VISIBLE
            ic_reverse_reset.visibility = View.VISIBLE
            ic_head_reset.visibility = View.VISIBLE
            getData()
        }
    }

    /**
     * Fetches the earlier submission by id and copies it into the form. This lets a resubmission
     * send back the old photos and text without uploading them again.
     */
    private fun getData() {
        val params = mutableMapOf<String, String>()
        params["api_token"] = PreferenceHelper.getString("api_token", "")
        params["id"] = companyAuth?.id.toString()
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().AUTHSHOW,
            this, params, object : DialogCallback<LzyResponse<AuthShowBean>>(this) {
                override fun onSuccess(response: Response<LzyResponse<AuthShowBean>>) {
                    // Each image view gets the saved URL with a per-slot placeholder, also used on
                    // load error. The licence view uses the head icon here, but default_image when
                    // restored or uploaded.
                    val data = response.body().data

                    id_name.setText(data.true_name)
                    id_number.setText(data.id_card)
                    Glide.with(this@MerchantActivity)
                        .load(data.idcard_front)
                        .dontAnimate()
                        .error(R.mipmap.ic_front)
                        .placeholder(R.mipmap.ic_front)
                        .into(ic_front_icon)
                    Glide.with(this@MerchantActivity)
                        .load(data.idcard_back)
                        .dontAnimate()
                        .error(R.mipmap.ic_reverse)
                        .placeholder(R.mipmap.ic_reverse)
                        .into(ic_reverse_icon)
                    Glide.with(this@MerchantActivity)
                        .load(data.idcard_hold)
                        .dontAnimate()
                        .error(R.mipmap.ic_head)
                        .placeholder(R.mipmap.ic_head)
                        .into(ic_head_icon)
                    Glide.with(this@MerchantActivity)
                        .load(data.business_photo)
                        .dontAnimate()
                        .error(R.mipmap.ic_head)
                        .placeholder(R.mipmap.ic_head)
                        .into(ic_license_icon)
                    Glide.with(this@MerchantActivity)
                        .load(data.auth_photo)
                        .dontAnimate()
                        .error(R.mipmap.add_img)
                        .placeholder(R.mipmap.add_img)
                        .into(ic_auth_button)
                    Glide.with(this@MerchantActivity)
                        .load(data.face_photo)
                        .dontAnimate()
                        .error(R.mipmap.add_creame_face)
                        .placeholder(R.mipmap.add_creame_face)
                        .into(ic_face_button)

                    // Storing the server paths is what lets submit's checks pass and postData send
                    // the old photos when the user changes nothing.
                    idLicensePath = data.business_photo
                    idCardFrontPath = data.idcard_front
                    idCardBgPath = data.idcard_back
                    icCardHandPath = data.idcard_hold
                    idAuthPath = data.auth_photo
                    idFacePath = data.face_photo

                    id_license_name.setText(data.business_name)
                    id_license_number.setText(data.business_ids)
                    // The hint text shows the reason returned by the server.
                    individual_hint_text.text = data.not_pass_reason
                }
            }
        )
    }

    /**
     * Every control routes to this activity's onClick. Each photo slot has both a button and a
     * reset control, and they lead to the same branch.
     */
    private fun initListener() {
        choose1_layout.setOnClickListener(this)
        choose2_layout.setOnClickListener(this)
        ic_license_reset.setOnClickListener(this)
        ic_license_button.setOnClickListener(this)  //执照
        ic_front_reset.setOnClickListener(this)
        ic_front_button.setOnClickListener(this)//个人正面
        ic_reverse_reset.setOnClickListener(this)
        ic_reverse_button.setOnClickListener(this)//个人背面
        ic_head_reset.setOnClickListener(this)
        ic_head_button.setOnClickListener(this)//个人手持
        ic_auth_button.setOnClickListener(this)//商家授权函照片
        ic_face_button.setOnClickListener(this)//法人面部照
        submit_button.setOnClickListener(this)
    }

    /**
     * Only the licence and ID photo paths and the four text fields are saved. The authorization
     * and face paths are not, so after recreation those two fields hold whatever initViews leaves
     * in them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("license", idLicensePath)
        outState.putString("front", idCardFrontPath)
        outState.putString("reverse", idCardBgPath)
        outState.putString("head", icCardHandPath)

        outState.putString("license_name", id_license_name.text.toString())
        outState.putString("license_number", id_license_number.text.toString())
        outState.putString("name", id_name.text.toString())
        outState.putString("number", id_number.text.toString())
    }

    /**
     * Runs after initViews, so restored values overwrite anything initLayout or getData has
     * already set. A key that is absent leaves its field and view untouched.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        val license = savedInstanceState?.getString("license")
        val front = savedInstanceState?.getString("front")
        val reverse = savedInstanceState?.getString("reverse")
        val head = savedInstanceState?.getString("head")

        val licenseName = savedInstanceState?.getString("license_name")
        val licenseNumber = savedInstanceState?.getString("license_number")
        val name = savedInstanceState?.getString("name")
        val number = savedInstanceState?.getString("number")

        if (license != null) {
            idLicensePath = license
            Glide.with(this)
                .load(license)
                .dontAnimate()
                .error(R.mipmap.default_image)
                .placeholder(R.mipmap.default_image)
                .into(ic_license_icon)
        }
        if (front != null) {
            idCardFrontPath = front
            Glide.with(this)
                .load(front)
                .dontAnimate()
                .error(R.mipmap.ic_front)
                .placeholder(R.mipmap.ic_front)
                .into(ic_front_icon)
        }
        if (reverse != null) {
            idCardBgPath = reverse
            Glide.with(this)
                .load(reverse)
                .dontAnimate()
                .error(R.mipmap.ic_reverse)
                .placeholder(R.mipmap.ic_reverse)
                .into(ic_reverse_icon)
        }
        if (head != null) {
            icCardHandPath = head
            Glide.with(this)
                .load(head)
                .dontAnimate()
                .error(R.mipmap.ic_head)
                .placeholder(R.mipmap.ic_head)
                .into(ic_head_icon)
        }
        if (name != null) {
            id_name.setText(name)
        }
        if (number != null) {
            id_number.setText(number)
        }
        if (licenseName != null) {
            id_license_name.setText(licenseName)
        }
        if (licenseNumber != null) {
            id_license_number.setText(licenseNumber)
        }

    }

    /**
     * Type choices update type and the highlighted tag. Photo slots set imageType before opening a
     * dialog or picker, so the later gallery callback knows which slot the picture belongs to.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.choose1_layout -> {
                type = 2
                choose1_img.visibility = View.VISIBLE
                choose2_img.visibility = View.GONE
                choose1_tag.background = ContextCompat.getDrawable(this, R.drawable.day_item_select)
                choose2_tag.background = ContextCompat.getDrawable(this, R.drawable.day_item_unselect)
                choose1_tag.setTextColor(ContextCompat.getColor(this, R.color.robins_egg_blue))
                choose2_tag.setTextColor(ContextCompat.getColor(this, R.color.black))
            }
            R.id.choose2_layout -> {
                type = 1
                choose2_img.visibility = View.VISIBLE
                choose1_img.visibility = View.GONE

                choose2_tag.background = ContextCompat.getDrawable(this, R.drawable.day_item_select)
                choose1_tag.background = ContextCompat.getDrawable(this, R.drawable.day_item_unselect)
                choose2_tag.setTextColor(ContextCompat.getColor(this, R.color.robins_egg_blue))
                choose1_tag.setTextColor(ContextCompat.getColor(this, R.color.black))

            }
            // The licence and authorization letter go straight to a picker offering album and
            // camera. The ID sides first show an example dialog, whose argument is 2 for the
            // front, 1 for the back and 3 for hand-held.
            R.id.ic_license_button, R.id.ic_license_reset -> {
                //执照
                imageType = 5
                showChooseImage(1)
            }
            R.id.ic_front_button, R.id.ic_front_reset -> {
                imageType = 2
                showExampleDialog(2)
            }
            R.id.ic_reverse_button, R.id.ic_reverse_reset -> {
                imageType = 3
                showExampleDialog(1)
            }
            R.id.ic_head_button, R.id.ic_head_reset -> {
                imageType = 4
                showExampleDialog(3)
            }
            R.id.ic_auth_button -> {
                imageType = 6
                showChooseImage(1)
            }

            // The face photo uses picker mode 2, which offers only the camera.
            R.id.ic_face_button -> {
                imageType = 7
                showChooseImage(2)
            }

            R.id.submit_button -> {
                submit()
            }
        }
    }


    /**
     * Checks run in a fixed order and stop at the first gap, showing its toast: licence photo,
     * credit code, licence name, ID front, ID back, name, ID number. The hand-held, authorization
     * and face photos are not checked here.
     */
    private fun submit() {
        if (TextUtils.isEmpty(idLicensePath)) {
            ToastUtils.showToast(this, "请重新选择营业执照")
            return
        }
        if (TextUtils.isEmpty(id_license_number.text.toString())) {
            ToastUtils.showToast(this, "请填写社会信用代码")
            return
        }
        if (TextUtils.isEmpty(id_license_name.text.toString())) {
            ToastUtils.showToast(this, "请填写营业执照上的名称")
            return
        }
        if (TextUtils.isEmpty(idCardFrontPath)) {
            ToastUtils.showToast(this, "请重新选择身份证人像面照片")
            return
        }
        if (TextUtils.isEmpty(idCardBgPath)) {
            ToastUtils.showToast(this, "请重新选择身份证国徽面照片")
            return
        }
        if (TextUtils.isEmpty(id_name.text.toString())) {
            ToastUtils.showToast(this, "请输入证件姓名")
            return
        }
        if (TextUtils.isEmpty(id_number.text.toString())) {
            ToastUtils.showToast(this, "请输入证件号码")
            return
        }
        sureSubmit()
    }

    /**
     * Confirmation dialog. Only its confirm button starts postData, and the dialog closes at once
     * while the request result arrives later through its callback.
     */
    private fun sureSubmit() {
        val mDialog = Dialog(this)
        val v = layoutInflater.inflate(R.layout.individual_submit, null)
        mDialog.setContentView(v)
        mDialog.show()

        mDialog.window?.setBackgroundDrawableResource(R.color.transparent)

        val display = windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)

        val lp = mDialog.window?.attributes
        // The dialog is 70% of the screen width; on a 1080 px wide screen that is (1080 *
        // 0.7).toInt() = 756 px.
        lp?.width = (point.x * 0.7).toInt()
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        mDialog.window?.attributes = lp

        v.findViewById<RoundButton>(R.id.submit_cancel).setOnClickListener {
            mDialog.dismiss()
        }
        v.findViewById<RoundButton>(R.id.submit_sure).setOnClickListener {
            postData()
            mDialog.dismiss()
        }
    }

    /**
     * Sends every form value and photo path as one signed POST.
     */
    private fun postData() {
        val params = mutableMapOf<String, String>()
        params["api_token"] = PreferenceHelper.getString("api_token", "")
        // id is sent unless companyAuth exists with is_pass -1.
        if (companyAuth == null || companyAuth!!.is_pass != -1) {
            params["id"] = companyAuth?.id.toString()
        }
        params["is_business"] = type.toString()
        params["id_card"] = id_number.text.toString()
        params["true_name"] = id_name.text.toString()

        params["idcard_front"] = idCardFrontPath
        params["idcard_back"] = idCardBgPath//身份证反面图
        params["idcard_hold"] = icCardHandPath//身份证手持照

        params["business_photo"] = idLicensePath
        params["business_name"] = id_license_name.text.toString()
        params["business_ids"] = id_license_number.text.toString()

        params["auth_photo"] = idAuthPath
        params["face_photo"] = idFacePath

        // The sign is computed from the map before the sign entry itself is added, so it covers
        // every other field. Any parameter added after this line would not be part of it.
        val newInterfaceSign = Md5Util.newInterfaceSign(params)
        params["sign"] = newInterfaceSign
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().AUTHENTICATION,
            this, params, object : DialogCallback<LzyResponse<Any>>(this) {
                // Only a success reply reaches here; the success dialog follows.
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    submitSuccess()
                }
            }
        )
    }

    /**
     * Touching outside cannot close this dialog. Its button closes the dialog, finishes this
     * activity and opens MainActivity.
     */
    private fun submitSuccess() {
        val mDialog = Dialog(this)
        val v = layoutInflater.inflate(R.layout.individual_submit_success, null)
        mDialog.setContentView(v)
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.show()

        val display = windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)

        val lp = mDialog.window?.attributes
        lp?.width = (point.x * 0.7).toInt()
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        mDialog.window?.attributes = lp

        mDialog.window?.setBackgroundDrawableResource(R.color.transparent)

        v.findViewById<RoundButton>(R.id.upload_sure).setOnClickListener {
            mDialog.dismiss()
            finish()
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    /**
     * The type parameter shadows the type field and only picks the example content: 1 back, 2
     * front, 3 hand-held. Whatever the type, the upload button opens the album-or-camera picker
     * and closes this dialog.
     */
    private fun showExampleDialog(type: Int) {
        val dialog = Dialog(this)
        val v = layoutInflater.inflate(R.layout.example_layout, null)
        dialog.setContentView(v)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        val display = windowManager.defaultDisplay
        val lp = dialog.window?.attributes
        val point = Point()
        display.getSize(point)
        lp?.width = (point.x * 0.7).toInt()
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = lp
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)

        v.findViewById<ImageView>(R.id.example_close).setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        val img = v.findViewById<ImageView>(R.id.example_img)
        val hint1 = v.findViewById<TextView>(R.id.example_hint1)
        val hint2 = v.findViewById<TextView>(R.id.example_hint2)
        val button = v.findViewById<RoundButton>(R.id.example_button)
        when (type) {
            1 -> {
                img.setImageResource(R.mipmap.example_reverse)
                val reverseText = SpannableStringBuilder("请上传法定代表人身份证国徽面")
                val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.robins_egg_blue))
                // The highlight runs from the first occurrence of that character to the end of the
                // string, so only the side's name at the tail is coloured.
                val keySpanStart = reverseText.indexOf("国")
                val keySpanEnd = reverseText.length
                reverseText.setSpan(colorSpan, keySpanStart, keySpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                hint1.text = reverseText
                hint2.text = "照片需清晰/完整/无遮挡；"
                button.text = "上传国徽面"
            }
            2 -> {
                img.setImageResource(R.mipmap.example_front)
                val frontText = SpannableStringBuilder("请上传法定代表人身份证人像面")
                val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.robins_egg_blue))
                // lastIndexOf is used because the same character appears earlier in the sentence;
                // the highlight covers only the final three characters.
                val keySpanStart = frontText.lastIndexOf("人")
                val keySpanEnd = frontText.length
                frontText.setSpan(colorSpan, keySpanStart, keySpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                hint1.text = frontText
                hint2.text = "照片需清晰/完整/无遮挡；"
                button.text = "上传人像面"
            }
            3 -> {
                img.setImageResource(R.mipmap.example_head)
                val headText = SpannableStringBuilder("请上传法定代表人手持身份证人像面")
                val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.robins_egg_blue))
                // The sentence contains the character twice, so lastIndexOf again limits the blue
                // span to its closing three characters.
                val keySpanStart = headText.lastIndexOf("人")
                val keySpanEnd = headText.length
                headText.setSpan(colorSpan, keySpanStart, keySpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                hint1.text = headText
                hint2.text = "照片需清晰/完整/无遮挡；"
                button.text = "上传手持人像面"
            }

        }
        button.setOnClickListener {
            showChooseImage(1)
            dialog.dismiss()
        }
    }

    /**
     * Both modes allow a single picture with preview and no edit or crop, and both send results to
     * callback. Mode 1 lists album at index 0 and camera at index 1. Mode 2 lists only the camera,
     * at index 0.
     */
    private fun showChooseImage(type: Int) {
        when (type) {
            1 -> {
                // Assigned before the sheet is shown because the button handlers read the field
                // when they are tapped, not when they are created.
                functionConfig = FunctionConfig.Builder()
                    .setMutiSelectMaxSize(1)
                    .setEnableCamera(true)
                    .setEnablePreview(true)
                    .setEnableEdit(false)
                    .setEnableCrop(false)
                    .build()

                ActionSheet.createBuilder(this, supportFragmentManager)
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("打开相册", "拍照")
                    .setCancelableOnTouchOutside(true)
                    .setListener(object : ActionSheet.ActionSheetListener {
                        override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
                            when (index) {
                                0 -> {
                                    GalleryFinal.openGalleryMuti(
                                        REQUEST_CODE_GALLERY,
                                        functionConfig,
                                        callback
                                    )
                                }
                                1 -> {
                                    GalleryFinal.openCamera(
                                        REQUEST_CODE_CAMERA,
                                        functionConfig,
                                        callback
                                    )
                                }
                            }

                        }

                        override fun onDismiss(actionSheet: ActionSheet?, isCancel: Boolean) {
                        }
                    }).show()

            }
            // With one other button the sheet yields only index 0, the camera; the gallery branch
            // under index 1 has no button that leads to it.
            2 -> {
                functionConfig = FunctionConfig.Builder()
                    .setMutiSelectMaxSize(1)
                    .setEnableCamera(true)
                    .setEnablePreview(true)
                    .setEnableEdit(false)
                    .setEnableCrop(false)
                    .build()

                ActionSheet.createBuilder(this, supportFragmentManager)
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("拍照")
                    .setCancelableOnTouchOutside(true)
                    .setListener(object : ActionSheet.ActionSheetListener {
                        override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
                            when (index) {
                                0 -> {
                                    GalleryFinal.openCamera(
                                        REQUEST_CODE_CAMERA,
                                        functionConfig,
                                        callback
                                    )
                                }
                                1 -> {
                                    GalleryFinal.openGalleryMuti(
                                        REQUEST_CODE_GALLERY,
                                        functionConfig,
                                        callback
                                    )
                                }
                            }

                        }

                        override fun onDismiss(actionSheet: ActionSheet?, isCancel: Boolean) {
                        }
                    }).show()

            }
        }

    }

    /**
     * Encodes the local picture through ImageUtils and sends it as a data URI. The server reply
     * carries the stored path that postData will later send.
     */
    private fun upload(path: String) {
        val params = mutableMapOf<String, String>()
        params["api_token"] = PreferenceHelper.getString("api_token", "")
        val stringByBitmap = ImageUtils.bitmapToString(path)
        // The prefix always names PNG, whatever format the chosen file has.
        params["img"] = "data:image/png;base64,$stringByBitmap"
        params["mark"] = "true"
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().photoUpLoad,
            this, params, object : DialogCallback<LzyResponse<UpLoadPhoto>>(this) {
                // The slot tapped for this photo, even if another is tapped before the reply.
                val slot = imageType
                override fun onSuccess(response: Response<LzyResponse<UpLoadPhoto>>) {
                    // On success, the slot's branch both shows the returned image and stores its
                    // path for postData().
                    when (slot) {
                        2 -> {
                            Glide.with(this@MerchantActivity)
                                .load(response.body().data.path)
                                .dontAnimate()
                                .error(R.mipmap.ic_front)
                                .placeholder(R.mipmap.ic_front)
                                .into(ic_front_icon)
                            idCardFrontPath = response.body().data.path
                        }
                        3 -> {
                            Glide.with(this@MerchantActivity)
                                .load(response.body().data.path)
                                .dontAnimate()
                                .error(R.mipmap.ic_reverse)
                                .placeholder(R.mipmap.ic_reverse)
                                .into(ic_reverse_icon)
                            idCardBgPath = response.body().data.path
                        }
                        4 -> {
                            Glide.with(this@MerchantActivity)
                                .load(response.body().data.path)
                                .dontAnimate()
                                .error(R.mipmap.ic_head)
                                .placeholder(R.mipmap.ic_head)
                                .into(ic_head_icon)
                            icCardHandPath = response.body().data.path
                        }
                        5 -> {
                            Glide.with(this@MerchantActivity)
                                .load(response.body().data.path)
                                .dontAnimate()
                                .error(R.mipmap.default_image)
                                .placeholder(R.mipmap.default_image)
                                .into(ic_license_icon)
                            idLicensePath = response.body().data.path
                        }
                        6 -> {
                            Glide.with(this@MerchantActivity)
                                .load(response.body().data.path)
                                .dontAnimate()
                                .error(R.mipmap.add_img)
                                .placeholder(R.mipmap.add_img)
                                .into(ic_auth_button)
                            idAuthPath = response.body().data.path
                        }
                        7 -> {
                            Glide.with(this@MerchantActivity)
                                .load(response.body().data.path)
                                .dontAnimate()
                                .error(R.mipmap.add_creame_face)
                                .placeholder(R.mipmap.add_creame_face)
                                .into(ic_face_button)
                            idFacePath = response.body().data.path
                        }
                    }
                }
            }
        )
    }

    /**
     * Shared by every picker launch. Dispatches on the current imageType rather than on the
     * request code, so imageType must already be set when the picker returns.
     */
    private val callback: GalleryFinal.OnHanlderResultCallback = object : GalleryFinal.OnHanlderResultCallback {
        override fun onHanlderSuccess(reqeustCode: Int, resultList: List<PhotoInfo>?) {
            try {
                // A null list gets a toast and no upload. Any exception, such as indexing an empty
                // list, is caught below and shows the same toast.
                if (resultList == null) {
                    ToastUtils.showToast(this@MerchantActivity, "加载失败，请重试!!")
                } else {
                    when (imageType) {
                        2 -> {
                            // Slots 2 to 5 swap the upload button for its reset control before the
                            // upload starts, so the swap stays even if the upload fails. Slots 6
                            // and 7 have no such pair and only upload.
                            ic_front_button.visibility = View.GONE
                            ic_front_reset.visibility = View.VISIBLE
                            upload(resultList[0].photoPath)
                        }
                        3 -> {
                            ic_reverse_button.visibility = View.GONE
                            ic_reverse_reset.visibility = View.VISIBLE
                            upload(resultList[0].photoPath)
                        }
                        4 -> {
                            ic_head_button.visibility = View.GONE
                            ic_head_reset.visibility = View.VISIBLE
                            upload(resultList[0].photoPath)
                        }
                        5 -> {
                            ic_license_button.visibility = View.GONE
                            ic_license_reset.visibility = View.VISIBLE
                            upload(resultList[0].photoPath)
                        }
                        6 -> {
                            upload(resultList[0].photoPath)
                        }
                        7 -> {
                            upload(resultList[0].photoPath)
                        }
                    }
                }
            } catch (e: Exception) {
                ToastUtils.showToast(this@MerchantActivity, "加载失败，请重试!!")
            }
        }

        // A failed or cancelled pick is only logged; no slot or path changes.
        override fun onHanlderFailure(requestCode: Int, errorMsg: String?) {
            Log.e("tags", "选择失败")
        }
    }

    /**
     * Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Asks for all five permissions together with request code 0 when any one of them is missing.
     * The rationale text is shown if the system asks for one.
     */
    private fun getPermission() {
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            LogUtils.v("有权限")
            is_CAMERA = true
        } else {
            LogUtils.v("没权限")
            is_CAMERA = false
            EasyPermissions.requestPermissions(
                this,
                "需要拍照权限",
                0,
                *permissions
            )
        }
    }

    /**
     * Only permissions refused for good lead to the settings dialog. A plain refusal is just
     * logged, and the request is made again the next time initViews runs.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        LogUtils.v("权限被拒绝,弹出AppSettingsDialog")
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setTitle("提醒")
                .setRationale("请前往设置页面手动授予权限")
                .build().show()
        }
    }

    /**
     * Grants need no action here.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        LogUtils.v("权限被授予")
    }
}
