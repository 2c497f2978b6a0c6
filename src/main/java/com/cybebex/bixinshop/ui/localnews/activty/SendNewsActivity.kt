/*
 * Composes and uploads a post made of text, photos and a city. Photos come from the GalleryFinal
 * camera or gallery through one shared callback, which appends each path to this_pic and starts
 * its compression into fileList at the same index. Deletes keep the two lists aligned. The city is
 * sent by CitySelectActivity through LiveEventBus. Publishing checks the input, blocks until every
 * compression has finished, and uploads the files with form fields through OkHttpUtils. The
 * response either finishes the screen and posts a "newsChange" event, or shows the server message,
 * and code 20020 also opens opVipDialog.
 */
package com.cybebex.bixinshop.ui.localnews.activty

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Point
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.finalteam.galleryfinal.FunctionConfig
import cn.finalteam.galleryfinal.GalleryFinal
import cn.finalteam.galleryfinal.GalleryFinal.OnHanlderResultCallback
import cn.finalteam.galleryfinal.model.PhotoInfo

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tbruyelle.rxpermissions3.RxPermissions
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.config.SelectCityData
import com.cybebex.bixinshop.net.JsonCallBack
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.action.ShopImageItemBean
import com.cybebex.bixinshop.ui.activity.CitySelectActivity
import com.cybebex.bixinshop.ui.activity.FWZXAct
import com.cybebex.bixinshop.ui.localnews.NewsBasicRes
import com.cybebex.bixinshop.ui.localnews.adapter.NewsGridImageAdapter
import com.cybebex.bixinshop.ui.widget.RoundButton
import com.cybebex.bixinshop.utils.CommonUtil
import com.cybebex.bixinshop.utils.ImageUtils
import com.cybebex.bixinshop.utils.ToastUtils

import io.reactivex.rxjava3.functions.Consumer

import java.io.File

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking

/**
 * Implements PhotosClick so that taps in the photo grid, on a photo, on its delete control or on
 * the add slot, reach imageClick with a ShopImageItemBean.
 */
class SendNewsActivity : BaseActivity(), NewsGridImageAdapter.PhotosClick {

    /**
     * The compression of each entry in this_pic, in the same order, added with it on the main
     * thread, so removal by position at the delete branch removes the matching file. The upload
     * waits for them.
     */
    var fileList = mutableListOf<Deferred<File>>()
    /**
     * The photos shown in the grid, in the order they were picked. The add slot sits at index
     * this_pic.size, and at most nine photos can be picked, because choosePhoto limits each pick
     * to 9 minus the current count.
     */
    var this_pic = mutableListOf<PhotoInfo>()
    /**
     * This is rebuilt from this_pic after every add or delete rather than notified of the change,
     * so it always reflects the current list.
     */
    var imgAdapter: NewsGridImageAdapter? = null
    /**
     * The request codes are passed to GalleryFinal, but the shared callback ignores them, so
     * camera and gallery results are handled the same way.
     */
    private val REQUEST_CODE_CAMERA: Int = 1000
    private val REQUEST_CODE_GALLERY: Int = 1001
    /**
     * Holds the full city name as received, which is the value sent to the server. An empty string
     * means no city is chosen and blocks publishing.
     */
    private var city: String = ""
    override fun getChildInflateLayout(): Int {
        return R.layout.activity_send_news
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.title_left).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.title_center).text = "发布动态"
        findViewById<TextView>(R.id.title_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_right).text = "发布"

        // Lays the photo grid out in three columns.
        findViewById<RecyclerView>(R.id.send_news_img).layoutManager = GridLayoutManager(this, 3)
        imgAdapter = NewsGridImageAdapter(this_pic, this)
        imgAdapter!!.setPhotoClick(this)
        findViewById<RecyclerView>(R.id.send_news_img).adapter = imgAdapter

        initListener()
    }


    private fun initListener() {
        //输入字监听
        findViewById<EditText>(R.id.send_news_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                // Shows the trimmed length against the limit of 500 that LengthFilter enforces.
                // Text with edge spaces can therefore show a count below its real length: "  hi "
                // shows 2/500.
                findViewById<TextView>(R.id.send_news_num).text =
                    "${s!!.trim().length}/500"
            }
        })
        // 选择城市
        findViewById<TextView>(R.id.send_news_address).setOnClickListener {
            val intent = Intent(this, CitySelectActivity::class.java)
            // The extra "from" = 2 tags the request, and the LiveEventBus observer below accepts
            // only results whose isNeed() is 2.
            intent.putExtra("from", 2)
            startActivity(intent)
        }

        //清除城市
        findViewById<ImageView>(R.id.send_news_delete).setOnClickListener {
            findViewById<TextView>(R.id.send_news_address).text = ""
            city = ""
        }

        // Emoji are rejected first, then input is cut at 500 characters. Setting filters replaces
        // any filters the EditText already had.
        var filters = arrayOf(
            CommonUtil.getInputFilterProhibitEmoji(),
            InputFilter.LengthFilter(500)
        )

        findViewById<EditText>(R.id.send_news_input).filters = filters

        //获取所选城市
        LiveEventBus.get(SelectCityData::class.java)
            .observe(this, Observer {
                // Only the display text drops the character "市". For example, "深圳市" is shown as
                // "深圳", while city keeps "深圳市" for the upload.
                if (it.isNeed() == 2) {
                    city = it.getCityBean().name
                    findViewById<TextView>(R.id.send_news_address).text =
                        if (it.getCityBean().name.contains("市")) {
                            (it.getCityBean().name).replace("市", "")
                        } else {
                            it.getCityBean().name
                        }
                }
            })

        findViewById<TextView>(R.id.title_right).setOnClickListener {
            // Text is trimmed only for this check. postFileData sends the untrimmed text.
            val strLength = findViewById<EditText>(R.id.send_news_input).text.trim().length;
            if (strLength == 0) {
                // A post needs text or at least one photo, and this case rejects only when both
                // are missing. fileList is checked instead of this_pic, which gives the same
                // answer because the two lists change together.
                if (fileList.isEmpty()) {
                    ToastUtils.showToast(this, "请添加文字或者图片")
                    return@setOnClickListener
                }
            }
            // The city check comes after the content check, so a post with neither one shows only
            // the content message.
            if (city.isEmpty()) {
                ToastUtils.showToast(this, "请选择所在城市")
                return@setOnClickListener
            }
            postFileData()
        }
    }


    /**
     * Shared by camera and gallery results. Each photo's path is added at once, with its
     * compression, which runs in a background coroutine.
     */
    private val mOnHanlderResultCallback02: OnHanlderResultCallback =
        object : OnHanlderResultCallback {
            override fun onHanlderSuccess(reqeustCode: Int, resultList: List<PhotoInfo>) {
                if (resultList.isNotEmpty()) {
                    for (data in resultList) {
                        // Compression starts at once in GlobalScope, so several photos compress in
                        // parallel while the user keeps editing. The Deferred is added before its
                        // PhotoInfo, keeping both lists at the same index.
                        fileList.add(GlobalScope.async {
                            ImageUtils.compressImage(data.photoPath)
                        })
                        // A new PhotoInfo that carries only the path is stored, not the instance
                        // GalleryFinal returned.
                        var info = PhotoInfo()
                        info.setPhotoPath(data.photoPath)
                        this_pic.add(info)
                    }
                    // The adapter is detached before a new one is attached, so the grid rebinds
                    // every cell against the enlarged list.
                    findViewById<RecyclerView>(R.id.send_news_img).adapter = null

                    imgAdapter = NewsGridImageAdapter(this_pic, this@SendNewsActivity)
                    imgAdapter!!.setPhotoClick(this@SendNewsActivity)
                    findViewById<RecyclerView>(R.id.send_news_img).adapter = imgAdapter
                }
            }

            override fun onHanlderFailure(requestCode: Int, errorMsg: String) {
                Toast.makeText(
                    applicationContext,
                    errorMsg,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    override fun isUseDefaultTitleLayout(): Boolean {
        return false
    }

    override fun imageClick(bean: ShopImageItemBean) {
        val rxPermissions: RxPermissions = RxPermissions(this)
        // With RxPermissions, request emits true only when all three permissions are granted. Any
        // denial makes the tap do nothing.
        rxPermissions.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .subscribe(Consumer<Boolean?> {
                if (it!!) {
                    clickType(bean)
                }
            })
    }


    private fun clickType(imageItemBean: ShopImageItemBean) {
        if (imageItemBean.isImage) {
            // Only a tap on the add slot, whose position equals this_pic.size, opens the picker. A
            // tap on an existing photo matches no branch and is ignored.
            when (imageItemBean.pos) {
                this_pic.size -> {
                    //+
                    choosePhoto()
                }
            }
        } else {
            // When a single photo remains, both lists are cleared whatever pos is. Otherwise the
            // same index is removed from both lists, which keeps each photo paired with its
            // compression. For example, deleting pos 1 of three photos leaves the photos that were
            // at 0 and 2.
            if (this_pic.size == 1){
                this_pic.clear()
                fileList.clear()
                findViewById<RecyclerView>(R.id.send_news_img).adapter = null
                imgAdapter = NewsGridImageAdapter(this_pic, this@SendNewsActivity)
                imgAdapter!!.setPhotoClick(this@SendNewsActivity)
                findViewById<RecyclerView>(R.id.send_news_img).adapter = imgAdapter
            }else{
                this_pic.removeAt(imageItemBean.pos)
                fileList.removeAt(imageItemBean.pos)
                findViewById<RecyclerView>(R.id.send_news_img).adapter = null
                imgAdapter = NewsGridImageAdapter(this_pic, this@SendNewsActivity)
                imgAdapter!!.setPhotoClick(this@SendNewsActivity)
                findViewById<RecyclerView>(R.id.send_news_img).adapter = imgAdapter
            }

        }
    }

    @SuppressLint("CutPasteId")
    private fun choosePhoto() {
        var inflater: LayoutInflater = getLayoutInflater();
        var layout: View = inflater.inflate(R.layout.add_image_menu_dialog, null);
        var mdialog: Dialog = Dialog(this, R.style.custom_dialog2_);
        mdialog.setContentView(layout);
        var window: Window? = mdialog.window;
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent)
        }
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        var lp: WindowManager.LayoutParams? = null
        if (window != null) {
            lp = window.attributes;
        }
        // The bottom sheet spans the full screen width and takes its height from the content.
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        if (window != null) {
            window.attributes = lp;
        }
        // The multi-select limit is whatever room is left under nine. With four photos, at most
        // five more can be chosen. Editing and cropping are turned off, so picked paths reach the
        // callback as they are.
        val photoFunctionConfig = FunctionConfig.Builder()
            .setMutiSelectMaxSize(9 - this_pic.size)
            .setEnableCamera(true).setEnableEdit(false).setEnableCrop(false)
            .build()
        mdialog.show();
        layout.findViewById<View>(R.id.cancel_tv).setOnClickListener {
            mdialog.dismiss();
        }

        layout.findViewById<View>(R.id.to_photo).setOnClickListener {
            mdialog.dismiss();
            // 打开相机，并指定回调，同时设置相机参数配置photoFunctionConfig
            GalleryFinal.openCamera(REQUEST_CODE_CAMERA, photoFunctionConfig, mOnHanlderResultCallback02);
        }

        layout.findViewById<View>(R.id.to_feature).setOnClickListener {
            mdialog.dismiss();
            // 打开相册，并指定回调，同时设置相册参数配置photoFunctionConfig
            GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, photoFunctionConfig, mOnHanlderResultCallback02);
        }
    }


    private fun postFileData() {
        // Besides the selected files, the upload sends three form fields: the raw text, the full
        // city name, and role fixed to "1".
        var params = mutableMapOf<String, String>()
        params["content"] = findViewById<EditText>(R.id.send_news_input).text.toString()
        params["city"] = city
        params["role"] = "1"

        OkHttpUtils.newUpLoadFile(
            ConfigServerInterface.getIntances().sendNews,
            this,
            params,
            runBlocking { fileList.awaitAll() },
            object : JsonCallBack() {
                override fun success(data: String?) {
                    val newsBasicRes = Gson().fromJson(data, NewsBasicRes::class.java)
                    // Success requires both code 200 and result 1. A 200 with any other result
                    // still shows msg and keeps the screen open, so the user can retry.
                    if (newsBasicRes.code == 200) {
                        if (newsBasicRes.result == 1) {
                            ToastUtils.showToast(this@SendNewsActivity, "发布成功")
                            // Broadcasts an empty payload on "newsChange" before finishing, so
                            // that observers of that key can refresh.
                            LiveEventBus.get<Any>("newsChange").post("")
                            finish()
                        } else {
                            ToastUtils.showToast(this@SendNewsActivity, newsBasicRes.msg)
                        }
                    }else if (newsBasicRes.code==20020){
                        ToastUtils.showToast(this@SendNewsActivity, newsBasicRes.msg)
                        // Code 20020 shows the server message and then offers the dialog in its
                        // first variant (i = 0).
                        opVipDialog(0)                    }
                    else {
                        ToastUtils.showToast(this@SendNewsActivity, newsBasicRes.msg)
                    }
                }

                override fun error() {

                }
            },
        )
    }

    private fun opVipDialog(i: Int) {
        val dialog = Dialog(this)
        // Touches outside the dialog do not close it. It closes only through vip_cancel or after
        // the open button has navigated.
        dialog.setCanceledOnTouchOutside(false)
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.open_vip_dialog, null)
        dialog.setContentView(view)
        dialog.show()
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)

        val display = windowManager?.defaultDisplay
        val point = Point()
        display?.getSize(point)


        val p = dialog.window?.attributes
        p?.dimAmount = 0.6f
        // The dialog is 70% of the screen width. On a 1080 px wide display it is (1080 *
        // 0.7).toInt() = 756 px, with the background dimmed to 0.6.
        p?.width = (point.x * 0.7).toInt()
        p?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = p


        val title = view.findViewById<TextView>(R.id.vip_dialog_title)
        val content = view.findViewById<TextView>(R.id.vip_dialog_content)
        val open = view.findViewById<RoundButton>(R.id.vip_sure)

        Log.e("------", "$i")
        // i = 0 and i = 2 set their own title, text and button label. Any other value leaves the
        // layout's defaults.
        when (i) {
            0 -> {
                title.text = "开通电话宝"
                content.text = "── 获取专属特权 ──"
                open.text = "立即开通"
            }
            2 -> {
                title.text = "电话宝已过期"
                content.text = "── 续费后继续享受该服务  ──"
                open.text = "立即续费"
            }
        }

        view.findViewById<ImageView>(R.id.vip_cancel).setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        open.setOnClickListener {
            // Opens FWZXAct through its static helper and then closes the dialog, so the dialog is
            // gone when the user returns.
            FWZXAct.jumpToFWZXAct(mContext)
            dialog.dismiss()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Runs after the superclass teardown. deleteFile is called with no arguments, so neither
        // fileList nor this_pic is handed to it.
        ImageUtils.deleteFile()
    }

}
