/*
 * One activity with two modes, chosen by the shop_id extra. With none (-1) it lists the account's
 * shops with actions on each row; otherwise it edits the shop with that id. Both modes reload
 * through getShops on each onResume. getShops refills shops and, in edit mode, fills the info
 * views through showShop. Status, hours and photo changes go through update, which signs the
 * parameters and calls getShops again after success, so the views follow the server's data. Adding
 * photos runs pickPhotos, then upload one path at a time, then savePhotos.
 */
package com.cybebex.bixinshop.ui.activity.newpage

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.finalteam.galleryfinal.FunctionConfig
import cn.finalteam.galleryfinal.GalleryFinal
import cn.finalteam.galleryfinal.model.PhotoInfo

import com.bumptech.glide.Glide
import com.lzy.okgo.model.Response
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.net.DialogCallback
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.activity.AdmissionChoiceActivity
import com.cybebex.bixinshop.ui.activity.DoorAdmissionActivity
import com.cybebex.bixinshop.ui.activity.HHTRechargeActivity
import com.cybebex.bixinshop.ui.activity.ReviewProgressAty
import com.cybebex.bixinshop.ui.activity.ShopAdmissionActivity
import com.cybebex.bixinshop.ui.adapter.mine.ShopGridImageAdapter
import com.cybebex.bixinshop.ui.adapter.mine.ShopManageAdapter
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.ui.bean.ShopManagerRes
import com.cybebex.bixinshop.ui.bean.UpLoadPhoto
import com.cybebex.bixinshop.ui.widget.RoundedImagView
import com.cybebex.bixinshop.ui.widget.TimeBottomDialog
import com.cybebex.bixinshop.utils.ImageUtils
import com.cybebex.bixinshop.utils.Md5Util
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.ToastUtils

/**
 * 店铺管理: the merchant's shops (shopSome); with none yet, the application (入驻申请) instead. A
 * shop under review shows its review progress, a rejected one is sent again through its application
 * form, and an expired or unpaid one is paid through the 户户通 recharge. Started with "shop_id", one
 * shop's information: its photos, contact phone, service range, business hours and change records.
 * Changes are posted to businessUpDate.
 */
class ShopManagementActivity : BaseActivity() {

    /**
     * -1 means list mode; any other value is the id of the shop shown in edit mode. Set once in
     * initViews.
     */
    private var shopId = -1
    /**
     * The list adapter's own list, refilled in place by getShops so the adapter keeps the same
     * instance. showShop's lookup searches it too.
     */
    private val shops: MutableList<ShopManagerRes.Data> = ArrayList()
    /**
     * Backing list of the photo grid; its order is the order savePhotos joins into the photos
     * field.
     */
    private val photos: MutableList<PhotoInfo> = ArrayList()
    /**
     * Only one of the two adapters is created, depending on the mode; the other stays null, which
     * is why later calls use ?.
     */
    private var adapter: ShopManageAdapter? = null
    private var photoAdapter: ShopGridImageAdapter? = null

    override fun getChildInflateLayout(): Int {
        return R.layout.activity_shop_management
    }

    override fun initViews() {
        shopId = intent.getIntExtra("shop_id", -1)
        if (shopId == -1) {
            setTitleMiddleText("店铺管理")
            val list = findViewById<RecyclerView>(R.id.shop_list)
            list.layoutManager = LinearLayoutManager(this)
            adapter = ShopManageAdapter(R.layout.item_shop_manage, shops)
            list.adapter = adapter
            // Row buttons are told apart by view id; position indexes shops, the list the adapter
            // shows.
            adapter!!.setOnItemChildClickListener { _, view, position ->
                val shop = shops[position]
                when (view.id) {
                    // A business_status of 0 opens the review progress with the creation time and
                    // examine status. Any other status opens this activity for that shop, as the
                    // edit button does.
                    R.id.item_shop_detail -> if (shop.business_status == 0) startActivity(Intent(this, ReviewProgressAty::class.java)
                        .putExtra("time", shop.created_at).putExtra("examine_status", shop.examine_status))
                    else startActivity(Intent(this, ShopManagementActivity::class.java).putExtra("shop_id", shop.id))
                    R.id.item_shop_edit -> startActivity(Intent(this, ShopManagementActivity::class.java).putExtra("shop_id", shop.id))
                    // An s_type of "1" goes to ShopAdmissionActivity and anything else to
                    // DoorAdmissionActivity; the current status is passed as a string under
                    // "state".
                    R.id.item_shop_submit -> startActivity(Intent(this, if (shop.s_type == "1") ShopAdmissionActivity::class.java
                        else DoorAdmissionActivity::class.java).putExtra("state", shop.business_status.toString()))
                    R.id.item_shop_pay -> startActivity(Intent(this, HHTRechargeActivity::class.java))
                    // Opening sets business_status to "3" and closing sets it to "2"; update then
                    // reloads the list, so the row shows the new status.
                    R.id.item_start_shop -> update(mapOf("business_status" to "3"), shop.id)
                    R.id.item_stop_shop -> update(mapOf("business_status" to "2"), shop.id)
                }
            }
        } else {
            setTitleMiddleText("店铺信息")
            findViewById<View>(R.id.shop_list).visibility = View.GONE
            findViewById<View>(R.id.shop_info_layout).visibility = View.VISIBLE
            val grid = findViewById<RecyclerView>(R.id.shop_photos)
            // Four photo cells per row.
            grid.layoutManager = GridLayoutManager(this, 4)
            photoAdapter = ShopGridImageAdapter(photos, this)
            grid.adapter = photoAdapter
            // A tap on a non-image item removes the photo at its pos and saves at once. A tap on
            // an image item whose pos equals photos.size is the cell after the last photo, and it
            // opens the picker. Example: with 3 photos, a tap reported at pos 3 adds more.
            photoAdapter!!.setPhotoClick { item ->
                if (!item.isImage) {
                    photos.removeAt(item.pos)
                    savePhotos()
                } else if (item.pos == photos.size) {
                    pickPhotos()
                }
            }
            // The setting screens get the same shop_id; when the user comes back, onResume
            // reloads, so their changes show here.
            findViewById<View>(R.id.phone_layout).setOnClickListener {
                startActivity(Intent(this, SettingPhoneActivity::class.java).putExtra("shop_id", shopId))
            }
            findViewById<View>(R.id.scope_layout).setOnClickListener {
                startActivity(Intent(this, SettingScopeActivity::class.java).putExtra("shop_id", shopId))
            }
            findViewById<View>(R.id.hours_layout).setOnClickListener {
                val dialog = TimeBottomDialog(this)
                // The third value is ignored; start and end are sent as start_time and end_time.
                dialog.setOnClicklistener { start, end, _ ->
                    dialog.dismiss()
                    update(mapOf("start_time" to start, "end_time" to end), shopId)
                }
                dialog.show()
            }
        }
    }

    /**
     * Runs on first show and on every return from the screens this one opens, so both modes show
     * the server's current data.
     */
    override fun onResume() {
        super.onResume()
        getShops()
    }

    private fun getShops() {
        val params = LinkedHashMap<String, String>()
        params["api_token"] = PreferenceHelper.getString("api_token", "")
        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().shopSome, this, params, object : DialogCallback<LzyResponse<MutableList<ShopManagerRes.Data>>>(this) {
            override fun onSuccess(response: Response<LzyResponse<MutableList<ShopManagerRes.Data>>>) {
                // Only list mode leaves on an empty result: the user goes to the application
                // choice with state "0" and this screen closes. In edit mode an empty reply just
                // empties shops.
                if (shopId == -1 && response.body().data.isEmpty()) {
                    startActivity(Intent(this@ShopManagementActivity, AdmissionChoiceActivity::class.java).putExtra("state", "0"))
                    finish()
                    return
                }
                shops.clear()
                shops.addAll(response.body().data)
                adapter?.notifyDataSetChanged()
                // In edit mode this fills the views for the shop whose id is shopId; if the reply
                // lacks it, the views keep their old content.
                shops.find { it.id == shopId }?.let { showShop(it) }
            }
        })
    }

    private fun showShop(shop: ShopManagerRes.Data) {
        findViewById<TextView>(R.id.shop_info_name).text = shop.shop_name
        // City and address are joined with no separator.
        findViewById<TextView>(R.id.shop_info_address).text = shop.city + shop.address
        findViewById<TextView>(R.id.shop_info_intro).text = shop.intro
        findViewById<TextView>(R.id.shop_phone).text = shop.phone
        findViewById<TextView>(R.id.shop_range).text = shop.range
        findViewById<TextView>(R.id.shop_hours).text = shop.business_hours
        Glide.with(this).load(shop.cover).placeholder(R.mipmap.default_image).error(R.mipmap.default_image)
            .into(findViewById<RoundedImagView>(R.id.shop_cover))
        // Rebuilt from the server's paths on every reload, so the grid shows what the server holds
        // after each update.
        photos.clear()
        for (path in shop.photos) {
            val photo = PhotoInfo()
            photo.setPhotoPath(path)
            photos.add(photo)
        }
        photoAdapter?.notifyDataSetChanged()
        val records = findViewById<LinearLayout>(R.id.record_list)
        // Cleared first because showShop runs after every reload; without this, the rows would
        // repeat.
        records.removeAllViews()
        for (record in shop.records) {
            val row = layoutInflater.inflate(R.layout.item_modification_record, records, false)
            row.findViewById<TextView>(R.id.record_time).text = record.getCreated_at()
            // An is_pass of 1 shows passed, 2 shows not passed, and any other value shows under
            // review.
            row.findViewById<TextView>(R.id.record_status).text = when (record.is_pass()) {
                1 -> "已通过"
                2 -> "未通过"
                else -> "审核中"
            }
            row.setOnClickListener {
                // The whole record goes into the intent as "detail", so its type must be one that
                // putExtra accepts, such as Serializable or Parcelable.
                startActivity(Intent(this, ModificationDetailActivity::class.java).putExtra("detail", record))
            }
            records.addView(row)
        }
    }

    private fun pickPhotos() {
        // Caps the pick so the total stays at 8: with 5 photos already, at most 3 more can be
        // picked.
        val config = FunctionConfig.Builder().setMutiSelectMaxSize(8 - photos.size).build()
        GalleryFinal.openGalleryMuti(1001, config, object : GalleryFinal.OnHanlderResultCallback {
            override fun onHanlderSuccess(reqeustCode: Int, resultList: List<PhotoInfo>?) {
                // A null result counts as an empty list, which still reaches savePhotos through
                // upload's empty case.
                upload(resultList.orEmpty().map { it.getPhotoPath() })
            }

            override fun onHanlderFailure(requestCode: Int, errorMsg: String?) {
            }
        })
    }

    /** Uploads the pictures one after another, then saves the shop's photos with them. */
    private fun upload(paths: List<String>) {
        // End of the chain: when every path is uploaded, or none was given, the list is saved
        // once.
        if (paths.isEmpty()) {
            savePhotos()
            return
        }
        val params = LinkedHashMap<String, String>()
        params["api_token"] = PreferenceHelper.getString("api_token", "")
        // Each picture is read from its local path and sent as base64 in a PNG data URI.
        params["img"] = "data:image/png;base64," + ImageUtils.bitmapToString(paths[0])
        params["mark"] = "true"
        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().photoUpLoad, this, params, object : DialogCallback<LzyResponse<UpLoadPhoto>>(this) {
            override fun onSuccess(response: Response<LzyResponse<UpLoadPhoto>>) {
                // On success the server's returned path is appended and the remaining paths are
                // uploaded next. On failure the message is shown, and neither the remaining paths
                // nor savePhotos are reached.
                if (response.body().result == 1) {
                    val photo = PhotoInfo()
                    photo.setPhotoPath(response.body().data.path)
                    photos.add(photo)
                    upload(paths.drop(1))
                } else {
                    ToastUtils.showToast(this@ShopManagementActivity, response.body().msg)
                }
            }
        })
    }

    private fun savePhotos() {
        photoAdapter?.notifyDataSetChanged()
        // Sent as one comma-joined string of paths, for example "a,b,c". Update's reload then
        // rebuilds photos from the server.
        update(mapOf("photos" to photos.joinToString(",") { it.getPhotoPath() }), shopId)
    }

    /** Posts the shop's changed fields, signed, then shows the shops as they are now. */
    private fun update(fields: Map<String, String>, id: Int) {
        // api_token, id and the fields go in before sign is computed, so the signature covers all
        // of them but not itself.
        val params = LinkedHashMap<String, String>()
        params["api_token"] = PreferenceHelper.getString("api_token", "")
        params["id"] = id.toString()
        params.putAll(fields)
        params["sign"] = Md5Util.newInterfaceSign(params)
        OkHttpUtils.newPostRequest(ConfigServerInterface.getIntances().businessUpDate, this, params, object : DialogCallback<LzyResponse<Any>>(this) {
            override fun onSuccess(response: Response<LzyResponse<Any>>) {
                ToastUtils.showToast(this@ShopManagementActivity, "提交成功")
                // Reloads, so both the list and the info views show the saved values.
                getShops()
            }

            override fun onError(response: Response<LzyResponse<Any>>) {
                super.onError(response)
                // Shows the exception's message, or "提交失败" when there is none.
                ToastUtils.showToast(this@ShopManagementActivity, response.exception?.message ?: "提交失败")
            }
        })
    }
}
