/*
 * Drives the personal identity verification screen: the user supplies ID card front, back and
 * hand-held photos, an auth photo, a face photo, a name and an ID number, and the screen sends
 * them to the server. initViews reads the Auth.PersonalAuth passed in the intent, and its is_pass
 * decides whether getData pre-fills an existing record and how initLayout arranges the form. A
 * click stores a slot code in imageType before opening the example dialog or the picker sheet. The
 * GalleryFinal callback and upload both read imageType when they run, so upload writes the
 * returned server path into the matching one of five path fields. submit validates the form,
 * sureSubmit asks for confirmation, postData signs and posts every field, and submitSuccess closes
 * the screen and opens MainActivity.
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
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.cybebex.bixinshop.ui.widget.RoundedImagView
import com.cybebex.bixinshop.utils.ImageUtils
import com.cybebex.bixinshop.utils.LogUtils
import com.cybebex.bixinshop.utils.Md5Util
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.ToastUtils

import java.util.LinkedHashMap

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Acts as the click listener for every picker, reset and submit control. It is also the
 * EasyPermissions callback target, so results forwarded from onRequestPermissionsResult arrive in
 * onPermissionsDenied and onPermissionsGranted here.
 */
class IndividualActivity : BaseActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * BaseActivity inflates this layout as the screen's child content.
     */
    override fun getChildInflateLayout(): Int {
        return R.layout.activity_individual
    }

    /**
     * Record from the launching intent. Its is_pass picks the mode used in this file: -1 skips the
     * fetch and sends no id, 0 and 1 give a read-only form, and 2 gives an editable form with
     * reset buttons.
     */
    private var personalAuth: Auth.PersonalAuth? = null

    override fun initViews() {
        setTitleMiddleText("个人认证")
        findViewById<TextView>(R.id.submit_button).text = "提交审核"
        // The cast is to a non-null type, so it throws when the "personalAuth" extra is missing or
        // has another type. The !! on the next line relies on that.
        personalAuth = intent.getSerializableExtra("personalAuth") as Auth.PersonalAuth
        // Every value except -1 loads the stored record. The request is asynchronous, so
        // initLayout below runs before the response arrives.
        if (personalAuth!!.is_pass != -1) {
            getData()
        }
        // The form's mode comes from the intent's is_pass, not from the is_pass in the fetched
        // record.
        initLayout()
        // Permissions are requested on each start, but the listeners below are attached whatever
        // the result is.
        getPermission()
        findViewById<Button>(R.id.ic_front_reset).setOnClickListener(this)
        findViewById<ImageView>(R.id.ic_front_button).setOnClickListener(this)
        findViewById<Button>(R.id.ic_reverse_reset).setOnClickListener(this)
        findViewById<ImageView>(R.id.ic_reverse_button).setOnClickListener(this)
        findViewById<Button>(R.id.ic_head_reset).setOnClickListener(this)
        findViewById<ImageView>(R.id.ic_head_button).setOnClickListener(this)
        findViewById<RoundedImagView>(R.id.ic_auth_button).setOnClickListener(this)
        findViewById<RoundedImagView>(R.id.ic_face_button).setOnClickListener(this)
        findViewById<TextView>(R.id.submit_button).setOnClickListener(this)
    }

    /**
     * For 0 or 1, the editors, pickers, hints and submit area are hidden, the plain text views are
     * shown instead, and the auth and face images are disabled. For 2, reset buttons replace the
     * three ID card picker buttons so stored images can be replaced. Any other value, such as -1,
     * leaves the layout as inflated.
     */
    private fun initLayout() {
        when (personalAuth?.is_pass) {
            0, 1 -> {
                this.findViewById<TextView>(R.id.individual_title).text = "身份证照片"
                this.findViewById<TextView>(R.id.individual_content).visibility = View.GONE
                this.findViewById<ImageView>(R.id.ic_reverse_button).visibility = View.GONE
                this.findViewById<ImageView>(R.id.ic_front_button).visibility = View.GONE
                this.findViewById<ImageView>(R.id.ic_head_button).visibility = View.GONE
                this.findViewById<TextView>(R.id.ic_front_hint).visibility = View.GONE
                this.findViewById<TextView>(R.id.ic_reverse_hint).visibility = View.GONE
                // INVISIBLE keeps this hint's space in the layout, while the views around it are
                // collapsed with GONE.
                this.findViewById<LinearLayout>(R.id.ic_head_hint).visibility = View.INVISIBLE
                this.findViewById<EditText>(R.id.id_name).visibility = View.GONE
                this.findViewById<EditText>(R.id.id_number).visibility = View.GONE
                this.findViewById<LinearLayout>(R.id.submit_layout).visibility = View.GONE
                this.findViewById<TextView>(R.id.id_name_text).visibility = View.VISIBLE
                this.findViewById<TextView>(R.id.id_number_text).visibility = View.VISIBLE
                // A disabled view gets no clicks, so onClick never opens the picker for these two
                // images in read-only mode.
                this.findViewById<RoundedImagView>(R.id.ic_face_button).isEnabled = false
                this.findViewById<RoundedImagView>(R.id.ic_auth_button).isEnabled = false
                this.findViewById<LinearLayout>(R.id.submit_layout).visibility = View.GONE

            }
            2 -> {
                this.findViewById<Button>(R.id.ic_front_reset).visibility = View.VISIBLE
                this.findViewById<Button>(R.id.ic_reverse_reset).visibility = View.VISIBLE
                this.findViewById<Button>(R.id.ic_head_reset).visibility = View.VISIBLE
                this.findViewById<ImageView>(R.id.ic_front_button).visibility = View.GONE
                this.findViewById<ImageView>(R.id.ic_reverse_button).visibility = View.GONE
                this.findViewById<ImageView>(R.id.ic_head_button).visibility = View.GONE
            }
        }
    }

    /**
     * These fields hold server paths, from upload or getData, not local files. An empty string
     * means no image yet, and submit checks that only for the front and back paths.
     */
    private var idCardFrontPath = ""
    private var icCardHandPath = ""
    private var idCardBgPath = ""

    /**
     * Saves the three ID card paths and the typed name and number under fixed keys so a recreated
     * activity can show them again. idAuthPath, idFacePath and imageType are not in the bundle, so
     * after recreation they hold their initial values.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("front", idCardFrontPath)
        outState.putString("reverse", idCardBgPath)
        outState.putString("head", icCardHandPath)
        outState.putString("name", this.findViewById<EditText>(R.id.id_name).text.toString())
        outState.putString("number", this.findViewById<EditText>(R.id.id_number).text.toString())
        super.onSaveInstanceState(outState)
    }

    /**
     * Runs after initViews on recreation, so these values overwrite what the layout started with.
     * A getData response that arrives afterwards overwrites them again.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        val front = savedInstanceState?.getString("front")
        val reverse = savedInstanceState?.getString("reverse")
        val head = savedInstanceState?.getString("head")
        val name = savedInstanceState?.getString("name")
        val number = savedInstanceState?.getString("number")
        // A value is null only when its key is absent. A saved empty path still passes and is
        // written back as empty.
        if (front != null) {
            idCardFrontPath = front
            Glide.with(this)
                    .load(front)
                    .dontAnimate()
                    .error(R.mipmap.ic_front)
                    .placeholder(R.mipmap.ic_front)
                    .into(this.findViewById<RoundedImagView>(R.id.ic_front_icon))
        }
        if (reverse != null) {
            idCardBgPath = reverse
            Glide.with(this)
                    .load(reverse)
                    .dontAnimate()
                    .error(R.mipmap.ic_reverse)
                    .placeholder(R.mipmap.ic_reverse)
                    .into(this.findViewById<RoundedImagView>(R.id.ic_reverse_icon))
        }
        if (head != null) {
            icCardHandPath = head
            Glide.with(this)
                    .load(head)
                    .dontAnimate()
                    .error(R.mipmap.ic_head)
                    .placeholder(R.mipmap.ic_head)
                    .into(this.findViewById<RoundedImagView>(R.id.ic_head_icon))
        }
        if (name != null) {
            this.findViewById<EditText>(R.id.id_name).setText(name)
        }
        if (number != null) {
            this.findViewById<EditText>(R.id.id_number).setText(number)
        }
    }

    /**
     * imageType codes are 2 front, 3 back, 4 hand-held, 6 auth and 7 face, and the callback and
     * upload match on the same numbers. The example dialog uses its own numbering: tapping the
     * back-side reset sets imageType 3 but shows example type 1.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ic_front_reset, R.id.ic_front_button -> {
                imageType = 2
                showExampleDialog(2)
            }
            R.id.ic_reverse_reset, R.id.ic_reverse_button -> {
                imageType = 3
                showExampleDialog(1)
            }
            R.id.ic_head_reset, R.id.ic_head_button -> {
                imageType = 4
                showExampleDialog(3)
            }
            R.id.submit_button -> submit()
            // The face image offers only the camera (sheet type 2), while the auth image offers
            // gallery and camera (sheet type 1).
            R.id.ic_face_button -> {
                imageType = 7
                showChooseImage(2)
            }
            R.id.ic_auth_button -> {
                imageType = 6
                showChooseImage(1)
            }
        }

    }

    /**
     * Posts the token and the record id to AUTHSHOW. On success it fills the editable and
     * read-only text views with the same values, so either mode shows them. It loads the five
     * stored images, with a local fallback for each, and copies their paths into the fields, so
     * resubmitting without new uploads sends the same paths back.
     */
    private fun getData() {
        val params = LinkedHashMap<String, String>()
        // An empty default is sent when no token is stored.
        params["api_token"] = PreferenceHelper.getString("api_token", "")
        params["id"] = personalAuth?.id.toString()
        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().AUTHSHOW, this, params, object : DialogCallback<LzyResponse<AuthShowBean>>(this) {
            override fun onSuccess(response: Response<LzyResponse<AuthShowBean>>) {
                val bean = response.body().data
                findViewById<EditText>(R.id.id_name).setText(bean.true_name)
                findViewById<TextView>(R.id.id_name_text).text = bean.true_name
                findViewById<EditText>(R.id.id_number).setText(bean.id_card)
                findViewById<TextView>(R.id.id_number_text).text = bean.id_card
                Glide.with(this@IndividualActivity)
                        .load(bean.idcard_front)
                        .dontAnimate()
                        .error(R.mipmap.ic_front)
                        .placeholder(R.mipmap.ic_front)
                        .into(findViewById<RoundedImagView>(R.id.ic_front_icon))

                Glide.with(this@IndividualActivity)
                        .load(bean.idcard_back)
                        .dontAnimate()
                        .error(R.mipmap.ic_reverse)
                        .placeholder(R.mipmap.ic_reverse)
                        .into(findViewById<RoundedImagView>(R.id.ic_reverse_icon))
                Glide.with(this@IndividualActivity)
                        .load(bean.idcard_hold)
                        .dontAnimate()
                        .error(R.mipmap.ic_head)
                        .placeholder(R.mipmap.ic_head)
                        .into(findViewById<RoundedImagView>(R.id.ic_head_icon))
                Glide.with(this@IndividualActivity)
                        .load(bean.auth_photo)
                        .dontAnimate()
                        .error(R.mipmap.add_img)
                        .placeholder(R.mipmap.add_img)
                        .into(findViewById<RoundedImagView>(R.id.ic_auth_button))
                Glide.with(this@IndividualActivity)
                        .load(bean.face_photo)
                        .dontAnimate()
                        .error(R.mipmap.add_creame_face)
                        .placeholder(R.mipmap.add_creame_face)
                        .into(findViewById<RoundedImagView>(R.id.ic_face_button))
                // Without these assignments, submit would treat a pre-filled record as missing its
                // images.
                idCardFrontPath = bean.idcard_front
                icCardHandPath = bean.idcard_hold
                idCardBgPath = bean.idcard_back
                idAuthPath = bean.auth_photo
                idFacePath = bean.face_photo
                // Uses the fetched record's is_pass: 0 shows the pending-review notice and 2 shows
                // the server's rejection reason. Other values leave the hint area as it was.
                when (bean.is_pass) {
                    0 -> {
                        this@IndividualActivity.findViewById<LinearLayout>(R.id.individual_hint_layout).visibility = View.VISIBLE
                        this@IndividualActivity.findViewById<TextView>(R.id.individual_hint_text).text = "个人认证审核中，请耐心等待结果"
                    }
                    2 -> {
                        this@IndividualActivity.findViewById<LinearLayout>(R.id.individual_hint_layout).visibility = View.VISIBLE
                        this@IndividualActivity.findViewById<TextView>(R.id.individual_hint_text).text = bean.not_pass_reason
                    }
                }
            }
        })
    }

    /**
     * Checks run in order front, back, name, number, and the first empty one stops with its toast.
     * The hand-held, auth and face paths are not checked. TextUtils.isEmpty tests only for length
     * 0, so a name made of spaces passes.
     */
    private fun submit() {
        if (TextUtils.isEmpty(idCardFrontPath)) {
            ToastUtils.showToast(this, "请重新选择身份证人像面照片")
            return
        }
        if (TextUtils.isEmpty(idCardBgPath)) {
            ToastUtils.showToast(this, "请重新选择身份证国徽面照片")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.id_name).text.toString())) {
            ToastUtils.showToast(this, "请输入证件姓名")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.id_number).text.toString())) {
            ToastUtils.showToast(this, "请输入证件号码")
            return
        }
        sureSubmit()

    }

    /**
     * Confirmation step between validation and the network call. The window attributes are set
     * after show() so the 70 % width applies to the shown window. For example, a 1080 px wide
     * display gives 756 px. A transparent background lets the layout's own shape show.
     */
    private fun sureSubmit() {
        val mDialog = Dialog(this)
        val view = layoutInflater.inflate(R.layout.individual_submit, null)
        mDialog.setContentView(view)
        mDialog.show()
        mDialog.window?.setBackgroundDrawableResource(R.color.transparent)
        var wm = this.windowManager
        val d = wm.defaultDisplay // 获取屏幕宽、高度
        var display = Point()
        d.getSize(display)
        var params = mDialog.window?.attributes
        params?.width = (display.x * 0.7).toInt()
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mDialog.window?.attributes = params
        view.findViewById<RoundButton>(R.id.submit_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mDialog.dismiss()
            }
        })
        // postData only starts the asynchronous request, so the dialog closes at once without
        // waiting for the response.
        view.findViewById<RoundButton>(R.id.submit_sure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                postData()
                mDialog.dismiss()

            }
        })
    }

    /**
     * Builds the submission. The id is included only for an existing record (is_pass not -1), so a
     * new record is sent without one. is_business is fixed at "0" for this screen, and every path
     * field is sent even when empty.
     */
    private fun postData() {
        val params = LinkedHashMap<String, String>()
        params["api_token"] = PreferenceHelper.getString("api_token", "")
        if (personalAuth == null || personalAuth!!.is_pass != -1) {
            params["id"] = personalAuth?.id.toString()
        }
        params["is_business"] = "0"
        params["id_card"] = findViewById<EditText>(R.id.id_number).text.toString()
        params["true_name"] = findViewById<EditText>(R.id.id_name).text.toString()
        params["idcard_front"] = idCardFrontPath
        params["idcard_back"] = idCardBgPath
        params["idcard_hold"] = icCardHandPath
        params["auth_photo"] = idAuthPath
        params["face_photo"] = idFacePath
        // The signature covers only the parameters added above, so a parameter added after this
        // line is not signed. LinkedHashMap keeps insertion order, so Md5Util receives the keys in
        // the order written here.
        val sign = Md5Util.newInterfaceSign(params)
        params["sign"] = sign
        // submitSuccess is reached only through onSuccess. Other results are left to
        // DialogCallback.
        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().AUTHENTICATION, this, params, object : DialogCallback<LzyResponse<Any>>(this) {
            override fun onSuccess(response: Response<LzyResponse<Any>>) {
                submitSuccess()
            }
        })

    }

    /**
     * Success dialog that cannot be closed by touching outside it. Its button closes this activity
     * and starts MainActivity. startActivity still works after finish() because the activity is
     * not destroyed until later.
     */
    private fun submitSuccess() {
        val mDialog = Dialog(this)
        val view = layoutInflater.inflate(R.layout.individual_submit_success, null)
        mDialog.setContentView(view)
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.show()
        var wm = this.windowManager
        val d = wm.defaultDisplay // 获取屏幕宽、高度
        var display = Point()
        d.getSize(display)
        var params = mDialog.window?.attributes
        params?.width = (display.x * 0.7).toInt()
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mDialog.window?.attributes = params
        mDialog.window?.setBackgroundDrawableResource(R.color.transparent)
        view.findViewById<RoundButton>(R.id.upload_sure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mDialog.dismiss()
                finish()
                startActivity(Intent(this@IndividualActivity,MainActivity::class.java))
            }
        })
    }

    /**
     * functionConfig is rebuilt each time the picker sheet opens. The request codes are handed to
     * GalleryFinal, but the callback ignores them and branches on imageType. While imageType is
     * -1, no pick has started, and the callback's when has no branch for it.
     */
    private var functionConfig: FunctionConfig? = null
    private var is_CAMERA = false//是否有拍照权限
    private val REQUEST_CODE_CAMERA = 1000
    private val REQUEST_CODE_GALLERY = 1001
    private var imageType = -1
    /**
     * type 1 shows the back-side example, 2 the front and 3 the hand-held one, each with the
     * matching button label.
     */
    private fun showExampleDialog(type: Int) {
        val dialog = Dialog(this)
        val view = layoutInflater.inflate(R.layout.example_layout, null)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        var wm = this.windowManager
        val d = wm.defaultDisplay // 获取屏幕宽、高度
        // For example, a 1080 px wide display gives an 864 px dialog. Display.width is the older
        // API that returns the same width that getSize gives elsewhere in this file.
        var param = dialog.window?.attributes
        param?.width = (d.width * 0.8).toInt() // 设置对话框的宽度为屏幕的4/5
        param?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = param
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        view.findViewById<ImageView>(R.id.example_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        })
        val img = view.findViewById<ImageView>(R.id.example_img)
        val hint1 = view.findViewById<TextView>(R.id.example_hint1)
        val hint2 = view.findViewById<TextView>(R.id.example_hint2)
        val button = view.findViewById<RoundButton>(R.id.example_button)
        when (type) {
            1 -> {
                img.setImageResource(R.mipmap.example_reverse)
                val builder = SpannableStringBuilder("请上传法定代表人身份证国徽面")
                val span = ForegroundColorSpan(ContextCompat.getColor(this, R.color.robins_egg_blue))
                // The colour runs from the first 国 to the end, so only 国徽面 is highlighted.
                builder.setSpan(span, builder.indexOf("国"), builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                hint1.text = builder
                hint2.text = "照片需清晰/完整/无遮挡；"
                button.text = "上传国徽面"
            }
            2 -> {
                img.setImageResource(R.mipmap.example_front)
                val builder = SpannableStringBuilder("请上传法定代表人身份证人像面")
                val span = ForegroundColorSpan(ContextCompat.getColor(this, R.color.robins_egg_blue))
                // lastIndexOf skips the 人 in 代表人 and finds the one in 人像面, so only those three
                // characters are coloured. indexOf would colour from 代表人 onward.
                builder.setSpan(span, builder.lastIndexOf("人"), builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                hint1.text = builder
                hint2.text = "照片需清晰/完整/无遮挡；"
                button.text = "上传人像面"
            }
            3 -> {
                img.setImageResource(R.mipmap.example_head)
                val builder = SpannableStringBuilder("请上传法定代表人手持身份证人像面")
                val span = ForegroundColorSpan(ContextCompat.getColor(this, R.color.robins_egg_blue))
                builder.setSpan(span, builder.lastIndexOf("人"), builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                hint1.text = builder
                hint2.text = "照片需清晰/完整/无遮挡；"
                button.text = "上传手持人像面"
            }
        }
        // Every example type opens the gallery-and-camera sheet. The target slot was already fixed
        // by imageType in onClick.
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showChooseImage(1)
                dialog.dismiss()
            }
        })
    }

    /**
     * The picker takes one photo, offers the camera inside the gallery, shows a preview and turns
     * off editing and cropping. In sheet type 1, index 0 is the gallery and index 1 is the camera.
     * In sheet type 2, the only button is the camera at index 0. Any other type shows nothing.
     */
    private fun showChooseImage(type: Int) {
        functionConfig = FunctionConfig.Builder()
                .setMutiSelectMaxSize(1)
                .setEnableCamera(true)
                .setEnablePreview(true)
                .setEnableEdit(false)
                .setEnableCrop(false)
                .build()
        if (type == 1) {
            ActionSheet.createBuilder(this, supportFragmentManager)
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("打开相册", "拍照")
                    .setCancelableOnTouchOutside(true)
                    .setListener(object : ActionSheet.ActionSheetListener {
                        override fun onDismiss(actionSheet: ActionSheet?, isCancel: Boolean) {
                        }

                        override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
                            when (index) {
                                0 -> {
                                    //打开相册
                                    GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, callback)

                                }
                                1 -> {
                                    //拍照
                                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, callback)


                                }
                            }
                        }
                    }).show()
        } else if (type == 2) {
            ActionSheet.createBuilder(this, supportFragmentManager)
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("拍照")
                    .setCancelableOnTouchOutside(true)
                    .setListener(object : ActionSheet.ActionSheetListener {
                        override fun onDismiss(actionSheet: ActionSheet?, isCancel: Boolean) {
                        }

                        override fun onOtherButtonClick(actionSheet: ActionSheet?, index: Int) {
                            when (index) {
                                0 -> {
                                    //拍照
                                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, callback)
                                }
                                1 -> {
                                    //打开相册
                                    GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, callback)

                                }
                            }
                        }
                    }).show()
        }
    }

    private var idAuthPath = ""
    private var idFacePath = ""


    /**
     * Reads the picked local file, sends it as a base64 PNG data URI with mark "true", and on
     * success stores the returned server path. imageType is read when the response arrives, not
     * when the request starts, so it must still hold the slot chosen before the pick.
     */
    private fun upload(path: String) {
        val params = LinkedHashMap<String, String>()
        params["api_token"] = PreferenceHelper.getString("api_token", "")
        params["img"] = "data:image/png;base64,${ImageUtils.bitmapToString(path)}"
        params["mark"] = "true"
        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().photoUpLoad, this, params, object : DialogCallback<LzyResponse<UpLoadPhoto>>(this) {
            override fun onSuccess(response: Response<LzyResponse<UpLoadPhoto>>) {
                // Each branch shows the server copy in its view, with the same fallback image
                // getData uses, and saves the path that postData will send.
                when (imageType) {
                    2 -> {
                        Glide.with(this@IndividualActivity).load(response.body().data.path)
                                .dontAnimate()
                                .error(R.mipmap.ic_front)
                                .placeholder(R.mipmap.ic_front)
                                .into(findViewById<RoundedImagView>(R.id.ic_front_icon))
                        idCardFrontPath = response.body().data.path
                    }
                    3 -> {
                        Glide.with(this@IndividualActivity).load(response.body().data.path)
                                .dontAnimate()
                                .error(R.mipmap.ic_reverse)
                                .placeholder(R.mipmap.ic_reverse)
                                .into(findViewById<RoundedImagView>(R.id.ic_reverse_icon))

                        idCardBgPath = response.body().data.path

                    }
                    4 -> {
                        Glide.with(this@IndividualActivity).load(response.body().data.path)
                                .dontAnimate()
                                .error(R.mipmap.ic_head)
                                .placeholder(R.mipmap.ic_head)
                                .into(findViewById<RoundedImagView>(R.id.ic_head_icon))

                        icCardHandPath = response.body().data.path
                    }
                    6 -> {
                        Glide.with(this@IndividualActivity).load(response.body().data.path)
                                .dontAnimate()
                                .error(R.mipmap.add_img)
                                .placeholder(R.mipmap.add_img)
                                .into(findViewById<RoundedImagView>(R.id.ic_auth_button))
                        idAuthPath = response.body().data.path
                    }
                    7 -> {
                        Glide.with(this@IndividualActivity).load(response.body().data.path)
                                .dontAnimate()
                                .error(R.mipmap.add_creame_face)
                                .placeholder(R.mipmap.add_creame_face)
                                .into(findViewById<RoundedImagView>(R.id.ic_face_button))
                        idFacePath = response.body().data.path
                    }

                }
            }
        })
    }

    /**
     * Receives the picked photo. A null list shows a retry toast. For the three ID card slots, the
     * picker button is swapped for its reset button before uploading. An empty list makes
     * resultList[0] throw, and the catch shows the same toast, so no upload starts.
     */
    private val callback = object : GalleryFinal.OnHanlderResultCallback {
        override fun onHanlderSuccess(reqeustCode: Int, resultList: List<PhotoInfo>?) {
            try {
                if (resultList == null) {
                    ToastUtils.showToast(this@IndividualActivity, "加载失败，请重试!!")
                    return
                } else {
                    when (imageType) {
                        2 -> {
                            findViewById<ImageView>(R.id.ic_front_button).visibility = View.GONE
                            findViewById<Button>(R.id.ic_front_reset).visibility = View.VISIBLE
                            upload(resultList[0].photoPath)

                        }
                        3 -> {
                            findViewById<ImageView>(R.id.ic_reverse_button).visibility = View.GONE
                            findViewById<Button>(R.id.ic_reverse_reset).visibility = View.VISIBLE
                            upload(resultList[0].photoPath)

                        }
                        4 -> {
                            findViewById<ImageView>(R.id.ic_head_button).visibility = View.GONE
                            findViewById<Button>(R.id.ic_head_reset).visibility = View.VISIBLE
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
                ToastUtils.showToast(this@IndividualActivity, "加载失败，请重试!!")
            }
        }

        // A failed or cancelled pick is only logged. No toast is shown, and the slot's current
        // image and path stay as they were.
        override fun onHanlderFailure(requestCode: Int, errorMsg: String?) {
            Log.e("tags", "选择失败")
        }
    }

    /**
     * Forwarding to EasyPermissions is what makes it call onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 动态获取权限
     */
    private fun getPermission() {
        // hasPermissions is true only when all five are granted, and request code 0 is used for
        // the request. The rationale text mentions only the camera, although location and storage
        // are requested too.
        val perms = arrayOf<String>(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            // Already have permission, do the thing
            LogUtils.v("有权限")
            is_CAMERA = true
        } else {
            LogUtils.v("没权限")
            // Do not have permissions, request them now
            is_CAMERA = false
            EasyPermissions.requestPermissions(this, "需要拍照权限", 0, *perms)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        LogUtils.v("权限被拒绝,弹出AppSettingsDialog")
        // The settings dialog appears only when some permission was denied for good. A plain
        // denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                    .setTitle("提醒")
                    .setRationale("请前往设置页面手动授予权限")
                    .build()
                    .show()
        }
    }

    /**
     * Only logs the grant; no other state is changed.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        LogUtils.v("权限被授予")
    }


}
