/*
 * Runs a screen for publishing or editing a service listing. It gathers a cover image, name,
 * category, original and current price, a duration, a detail text and a shop, checks them in a
 * fixed order, asks for confirmation, then posts them to the save endpoint. When type is "edit",
 * onCreate calls getInfo, which fills the fields and sets cover, classId and is_first from the
 * server. The cover field is shared by three steps: the gallery callback sets it to a local path,
 * getInfo sets it to the server path, and ReleaseService picks an upload form from its scheme.
 * Choosing a shop in the popup sets shopId, and is_CAMERA, refreshed by getPermission, decides
 * whether the camera option opens.
 */
package com.cybebex.bixinshop.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.finalteam.galleryfinal.FunctionConfig
import cn.finalteam.galleryfinal.GalleryFinal
import cn.finalteam.galleryfinal.model.PhotoInfo

import com.baoyz.actionsheet.ActionSheet
import com.bumptech.glide.Glide
import com.lzy.okgo.model.Response
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.event.ReleaseServiceEvent
import com.cybebex.bixinshop.net.DialogCallback
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.response.FastAdmissionResponse
import com.cybebex.bixinshop.response.ServiceDetailResponse
import com.cybebex.bixinshop.ui.adapter.mine.ShopNameAdapter
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.ui.bean.ShopNameListItem
import com.cybebex.bixinshop.utils.ImageUtils
import com.cybebex.bixinshop.utils.LogUtils
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.ToastUtils
import com.cybebex.bixinshop.utils.UIUtils

import kotlinx.android.synthetic.main.activity_release_service2.*

import org.greenrobot.eventbus.EventBus

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class ReleaseServiceActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Both request codes are handed to GalleryFinal, but mOnHanlderResultCallback treats the
     * result the same way for either.
     */
    private val REQUEST_CODE_CAMERA = 1000//拍照
    private val REQUEST_CODE_GALLERY = 1001//打开图库

    /**
     * True only when every permission in getPermission's perms array is held, not just the camera;
     * it stays stale until getPermission runs again.
     */
    private var is_CAMERA = false//有无拍照权限
    var functionConfig: FunctionConfig? = null

    /**
     * An empty string means no cover is chosen and blocks publishing. Otherwise it holds a local
     * file path from the gallery or the server path loaded by getInfo.
     */
    private var cover = ""//地址
    /**
     * Copied from the "examine" extra; getInfo shows the rejection reason only when this is "2" or
     * "3".
     */
    private var state: String? = null
    /**
     * Set by the category picker result (secMenuId) or by getInfo, and sent as parentid.
     */
    private var classId = ""
    private var type = ""
    /**
     * Filled by getInfo; the request built in ReleaseService sends is_first as the constant "0".
     */
    private var is_first = ""
    private var goodsId = ""

    private var popWindow: PopupWindow? = null

    /**
     * -1 means no shop has been picked; the publish button refuses to go on while it is -1.
     */
    private var shopId: Int = -1
    /**
     * The adapter gets this same list object, so getShopSomeData updates the popup by clearing and
     * refilling it in place and then notifying the adapter.
     */
    private var nameData: MutableList<ShopNameListItem> = ArrayList()
    private var nameAdapter: ShopNameAdapter? = null


    override fun getChildInflateLayout(): Int {
        return R.layout.activity_release_service2
    }

    private val mOnHanlderResultCallback = object : GalleryFinal.OnHanlderResultCallback {
        override fun onHanlderSuccess(reqeustCode: Int, resultList: List<PhotoInfo>) {
            if (resultList.isNotEmpty()) {
                Glide.with(this@ReleaseServiceActivity).load("file://" + resultList[0].getPhotoPath())
                        .placeholder(R.mipmap.local_image).error(R.mipmap.local_image).into(iv_cover)
                cover = resultList[0].getPhotoPath()

            }

        }

        // On failure only the message is shown; cover and the preview keep their previous values.
        override fun onHanlderFailure(requestCode: Int, errorMsg: String) {
            Toast.makeText(applicationContext, errorMsg, Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Prompts for missing permissions, colours the first five characters of the hint text, then
     * wires the click listeners.
     */
    override fun initViews() {
        setTitleMiddleText("发布服务")
        getPermission(true)
        val hintText = iv_span_text.getText()
        val spannableString = SpannableString(hintText)
        // 设置前五个字的颜色
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.robins_egg_blue)), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // 设置提示
        iv_span_text.setText(spannableString)
        initListener()
    }

    private fun initListener() {
        //上传封面
        iv_cover.setOnClickListener {
            showActionSheet()
        }
        //选择服务种类
        tv_goods_class.setOnClickListener {
            // Request code 400 is matched in onActivityResult together with result code 300.
            startActivityForResult(Intent(this@ReleaseServiceActivity, ChooseServiceItemAty::class.java), 400)
        }

        //选择店铺
        business_choose.setOnClickListener { showShopDialog() }

        //发布
        but_pt_release.setOnClickListener {
            // Checks run top to bottom and the first failure shows its toast and stops. The
            // confirmation dialog opens only when all pass. trim { it <= ' ' } drops spaces and
            // control characters, so whitespace-only input counts as empty.
            if (shopId == -1) {
                ToastUtils.showToast(UIUtils.getContext(), "请选择店铺")
            } else if (cover == "") {
                ToastUtils.showToast(UIUtils.getContext(), "请选择封面主图")
            } else if (et_goods_name.text.toString().trim { it <= ' ' } == "") {
                ToastUtils.showToast(UIUtils.getContext(), "请输入服务名称")
            } else if (tv_goods_class.text.toString().trim { it <= ' ' } == "") {
                ToastUtils.showToast(UIUtils.getContext(), "请输入服务分类")
            } else if (et_original_price.text.toString().trim { it <= ' ' } == "") {
                ToastUtils.showToast(UIUtils.getContext(), "请输入原价")
            } else if (et_price.text.toString().trim { it <= ' ' } == "") {
                ToastUtils.showToast(UIUtils.getContext(), "请输入现价")
            } else if (et_time.text.toString().trim { it <= ' ' } == "") {
                ToastUtils.showToast(UIUtils.getContext(), "请输入服务规格")
            } else if (et_goods_detail.text.toString().trim { it <= ' ' } == "") {
                ToastUtils.showToast(UIUtils.getContext(), "请输入服务详情描述")
            } else {
                serviceDialog()
            }
        }
    }

    /**
     * type, goodsId and state come from the saved bundle after recreation, otherwise from the
     * launching intent. They are set before super.onCreate, and getInfo runs afterwards only in
     * edit mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type")
            goodsId = savedInstanceState.getString("goodsId")
            state = savedInstanceState.getString("examine")
        } else {
            intent.getStringExtra("type").let { type = it }
            intent.getStringExtra("goodsId").let { goodsId = it }
            state = intent.getStringExtra("examine")
        }
        super.onCreate(savedInstanceState)
        if (type == "edit") {
            getInfo()
        }
    }


    //处理状态改变
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // These keys must match the ones read back in onCreate; only these three values are saved
        // here.
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putString("type", type)
        savedInstanceState.putString("goodsId", goodsId)
        savedInstanceState.putString("examine", state)
    }


    /**
     *@describe 获取相应权限的主方法
     *@param sq 是否需要在没有权限的时候请求
     */

    private fun getPermission(sq: Boolean) {
        //判断权限
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // hasPermissions is true only when all listed permissions are granted.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            is_CAMERA = true
        } else {
            is_CAMERA = false
            // With sq false the flag is just refreshed without prompting; onRestart and
            // onActivityResult call it that way.
            if (sq) {//判断什么情况必要请求权限
                // Request code 0; the answer comes back through onRequestPermissionsResult and
                // EasyPermissions to onPermissionsGranted or onPermissionsDenied.
                EasyPermissions.requestPermissions(this, "需要拍照权限", 0, *perms)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //把结果转交给EasyPermissions来处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /*
     *
     * 权限授予则调用
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Only logs; is_CAMERA is not changed here and is updated only by a later getPermission
        // call.
        LogUtils.v("权限被授予")
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        LogUtils.v("权限被拒绝,弹出AppSettingsDialog")
        // The settings dialog appears only if the user blocked a permission from being asked
        // again. Returning from it arrives in onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("tags", "requestCode:" + requestCode + "/resultCode:" + resultCode)

        // Category result. For example, titles "A" and "B" display as "A/B", while classId takes
        // the secMenuId extra.
        if (requestCode == 400 && resultCode == 300 && data != null) {
            classId = data.getStringExtra("secMenuId")
            tv_goods_class.setText(data.getStringExtra("firstMenuTitle") + "/" + data.getStringExtra("secMenuTitle"))
        } else {
            // Every other result, including the return from AppSettingsDialog, rechecks permissions
            // without prompting.
            if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
                LogUtils.v("从设置页面返回")
            }
            getPermission(false)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Rechecks without prompting, e.g. after the user comes back from the system settings
        // screen.
        getPermission(false)
    }


    /**
     * Shows a non-cancelable confirmation dialog whose layout is placed into the dialog window
     * after show(). Only its confirm button leads to ReleaseService, and both buttons dismiss it
     * first.
     */
    private fun serviceDialog() {
        val builder = AlertDialog.Builder(this, R.style.NOBACKGROUND)
        val urlDialog = builder.setCancelable(false).create()
        urlDialog.show()
        val inflate = LayoutInflater.from(this).inflate(R.layout.send_dialog, null)
        val con = inflate.findViewById<View>(R.id.dialog_cancel)
        val conf = inflate.findViewById<View>(R.id.dialog_success)
        val window = urlDialog.window
        window?.setContentView(inflate)
        window?.setGravity(Gravity.CENTER)
        urlDialog?.setCanceledOnTouchOutside(false)
        con.setOnClickListener { urlDialog.dismiss() }
        conf.setOnClickListener {
            urlDialog.dismiss()
            ReleaseService()
        }
    }

    //发布服务
    private fun ReleaseService() {
        // Builds the save request from the current field values, goodsId, classId and shopId, plus
        // the stored uid.
        val map = LinkedHashMap<String, String>()
        map["id"] = goodsId
        map["uid"] = PreferenceHelper.getString("uid", "")
        map["label"] = et_goods_name.text.toString()
        map["parentid"] = classId
        map["up_price"] = et_original_price.text.toString()
        map["price"] = et_price.text.toString()
        // The duration is wrapped, e.g. input "30" becomes "/30分钟"; getInfo strips "/" and "分钟" to
        // turn it back into "30".
        map["unit"] = "/" + et_time.text.toString() + "分钟"
        map["is_first"] = "0"
        map["info"] = et_goods_detail.text.toString()
        map["good_examine_status"] = ""
        map["shop_address_id"] = shopId.toString()
        // A cover containing an http or https URL is sent unchanged as cover_src. Any other value
        // is treated as a local path, converted by ImageUtils.bitmapToString and sent as a PNG
        // data URI under cover.
        if (cover.contains("http://") || cover.contains("https://")) {
            map["cover_src"] = cover
        } else {
            map["cover"] = "data:image/png;base64," + ImageUtils.bitmapToString(cover)
        }
        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().SAVEGOODS, this, map, object : DialogCallback<FastAdmissionResponse>(this) {
            override fun onSuccess(response: Response<FastAdmissionResponse>) {
                // Only result 1 counts as success: it toasts, posts a ReleaseServiceEvent on the
                // default EventBus and closes the screen. Any other result does nothing here.
                if (response.body().result == 1) {
                    ToastUtils.showToast(this@ReleaseServiceActivity, "发布成功,平台将在两个工作日内审核!")
                    EventBus.getDefault().post(ReleaseServiceEvent(""))
                    finish()
                }
            }
        })
    }

    /**
     * Loads the stored service for goodsId and fills the form when the server returns result 1.
     */
    private fun getInfo() {
        val map = LinkedHashMap<String, String>()
        map["id"] = goodsId
        map["uid"] = PreferenceHelper.getString("uid", "")
        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().GETGOODSINFO, this, map, object : DialogCallback<ServiceDetailResponse>(this@ReleaseServiceActivity) {
            override fun onSuccess(response: Response<ServiceDetailResponse>) {
                if (response.body().result == 1) {
                    et_goods_name?.setText(response.body().label)
                    classId = response.body().parentid.toString()
                    tv_goods_class?.setText(response.body().distinguish)
                    et_original_price?.setText(response.body().up_price.toString())
                    et_price?.setText(response.body().price.toString())
                    // Reverses the wrapping done in ReleaseService, e.g. "/30分钟" becomes "30".
                    et_time?.setText(response.body().unit.replace("/", "").replace("分钟", ""))
                    is_first = response.body().is_first.toString()
                    iv_cover?.visibility = View.VISIBLE
                    Glide.with(this@ReleaseServiceActivity).load(response.body().path).placeholder(R.mipmap.local_image).error(R.mipmap.local_image).into(iv_cover)
                    // Keeping the server path here lets an unchanged cover pass the publish check
                    // and reach the cover_src branch when it contains an http or https URL.
                    cover = response.body().path
                    et_goods_detail.setText(response.body().info)
                    val reason = response.body().reason//服务失败的原因
                    // The reason panel appears only when reason is non-empty and state is "2" or
                    // "3".
                    if (!TextUtils.isEmpty(reason) && (state == "2" || state == "3")) {
                        layout_hint.visibility = View.VISIBLE
                        service_hint.setText(reason)
                    }

                }

            }

        })
    }

    private fun showShopDialog() {
        var view: View? = null
        var popBack: Drawable
        val inflater = layoutInflater
        // A view is inflated on every call, but it is used only when the popup is first created.
        view = inflater.inflate(R.layout.shop_choose_dialog, null)
        // The popup and its adapter are built once and reused, with the adapter bound to nameData.
        if (popWindow == null) {
            popWindow = PopupWindow(this@ReleaseServiceActivity)
            popWindow!!.setContentView(view)
            //设置其他属性
            popWindow!!.setOutsideTouchable(false)
            //设置窗口大小
            popWindow!!.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            popBack = ColorDrawable(Color.TRANSPARENT)
            popWindow!!.setBackgroundDrawable(popBack)
            val rvName = view.findViewById<RecyclerView>(R.id.choose_shop_name)
            rvName.layoutManager = LinearLayoutManager(this)
            nameAdapter = ShopNameAdapter(R.layout.choose_shop_item, nameData)
            rvName.adapter = nameAdapter
        }

        // Each call toggles the popup; the arrow icon is at 0 degrees when closed and 180 when
        // open.
        if (popWindow!!.isShowing) {
            business_name_img.rotation = 0f
            popWindow!!.dismiss()
        } else {
            // Shops are fetched only while the list is empty, so later openings reuse the loaded
            // list.
            if (nameData.size <= 0) {
                getShopSomeData()
            }
            business_name_img.rotation = 180f
            popWindow!!.showAsDropDown(business_choose, 0, 0)
        }
        // The item listener is set again on every call, replacing the previous one.
        nameAdapter!!.setOnItemClickListener { adapter, view, position ->
            for (i in nameData.indices) {
                nameData[i].setChoose(i == position)
            }
            nameAdapter!!.notifyDataSetChanged()
            if (popWindow!!.isShowing) {
                popWindow!!.dismiss()
            }
            // 360 degrees looks the same as the closed 0 position.
            business_name_img.rotation = 360f
            shopId = nameData[position].id
            business_choose_name_title.text = nameData[position].shop_name
        }
    }

    /**
     * Requests the shop list with the stored api_token.
     */
    private fun getShopSomeData() {
        val params = LinkedHashMap<String, String>()
        params["api_token"] = PreferenceHelper.getString("api_token", "")
        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().shopSome, this, params, object : DialogCallback<LzyResponse<List<ShopNameListItem>>>(this@ReleaseServiceActivity) {
            override fun onSuccess(response: Response<LzyResponse<List<ShopNameListItem>>>?) {
                // A non-empty response replaces the list; an empty one leaves the current entries
                // as they are.
                if (response!!.body().data.toMutableList().size > 0) {
                    nameData.clear()
                    nameData.addAll(response.body().data.toMutableList())
                    nameAdapter!!.notifyDataSetChanged()
                }
            }
        })
    }


    private fun showActionSheet() {
        // The config is rebuilt on each open: one photo at most, camera and preview on, editing
        // and cropping off.
        functionConfig = FunctionConfig.Builder()
                .setMutiSelectMaxSize(1)
                .setEnableCamera(true)
                .setEnablePreview(true)
                .setEnableEdit(false)
                .setEnableCrop(false).build()

        ActionSheet.createBuilder(this, supportFragmentManager)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("打开相册", "拍照")
                .setCancelableOnTouchOutside(true)
                .setListener(object : ActionSheet.ActionSheetListener {
                    override fun onDismiss(actionSheet: ActionSheet, isCancel: Boolean) {}

                    override fun onOtherButtonClick(actionSheet: ActionSheet, index: Int) {
                        // Indexes follow the order of the button titles: 0 opens the gallery, 1
                        // opens the camera.
                        when (index) {

                            0 ->
                                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback)

                            1 ->
                                if (is_CAMERA) {
                                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback)
                                } else {
                                    ToastUtils.showToast(applicationContext, "您还没开启拍照权限,请去设置中心开启")
                                }


                        }
                    }
                }).show()

    }

    /** A business (shop) to publish under, as a row of ReleaseChooseBusinessAdapter. */
    class BusinessBean
}
