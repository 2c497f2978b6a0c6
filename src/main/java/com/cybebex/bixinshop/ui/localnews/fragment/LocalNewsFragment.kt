package com.cybebex.bixinshop.ui.localnews.fragment

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.finalteam.galleryfinal.FunctionConfig
import cn.finalteam.galleryfinal.GalleryFinal
import cn.finalteam.galleryfinal.model.PhotoInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzy.okgo.model.Response
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions3.RxPermissions
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseFragment
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.net.DialogCallback
import com.cybebex.bixinshop.net.JsonCallBack2
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.ui.bean.UpLoadPhoto
import com.cybebex.bixinshop.ui.localnews.NewsListRes
import com.cybebex.bixinshop.ui.localnews.UserInfoRes
import com.cybebex.bixinshop.ui.localnews.activty.NewsDetailActivity
import com.cybebex.bixinshop.ui.localnews.activty.NewsMessageActivity
import com.cybebex.bixinshop.ui.localnews.activty.SendNewsActivity
import com.cybebex.bixinshop.ui.localnews.adapter.NewsListAdapter
import com.cybebex.bixinshop.ui.widget.RoundButton
import com.cybebex.bixinshop.utils.CommonUtil
import com.cybebex.bixinshop.utils.DensityUtil
import com.cybebex.bixinshop.utils.ImageUtils
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer
import jp.wasabeef.glide.transformations.CropCircleTransformation
import me.leolin.shortcutbadger.ShortcutBadger

/**
 * 同城头条
 **/
class LocalNewsFragment: BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    private val REQUEST_CODE_CAMERA = 1000
    private val REQUEST_CODE_GALLERY = 1001

    private var inputClear: ImageView? = null
    private var userHead: ImageView? = null
    private var userName: EditText? = null

    private var completeDialog: Dialog? = null
    private var fraudDialog: Dialog? = null

    private var selectTab: Int = 0
    private val tabList = arrayListOf("推荐","我的收藏","我的发布")

    var pageData= mutableListOf<NewsListRes>()
    var newsAdapter = NewsListAdapter(R.layout.local_news_item,pageData)
    private var page = 1

    override fun getChildInflateLayout(): Int {
        return R.layout.activity_local_news
    }

    override fun isUseDefaultTitleLayout(): Boolean {
        return false
    }

    override fun initViews() {
        addTabsMenuData()
        requireView().findViewById<ImageView>(R.id.news_send).setOnClickListener(View.OnClickListener {
            startActivity(
                Intent(activity,SendNewsActivity::class.java)
            )
        })

        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(Color.parseColor("#6B46FE"))
        gradientDrawable.cornerRadius =
            DensityUtil.dip2px(activity, 10f).toFloat()
        requireView().findViewById<LinearLayout>(R.id.news_message_layout).background = gradientDrawable
        requireView().findViewById<LinearLayout>(R.id.news_message_layout).setOnClickListener(View.OnClickListener {
            startActivity(
                Intent(activity,NewsMessageActivity::class.java)
            )
            requireView().findViewById<TextView>(R.id.news_msg_count).text = "0"
            requireView().findViewById<LinearLayout>(R.id.news_message_layout).visibility = View.GONE
            PreferenceHelper.putInt("localUnRead",0)
        })

        val freshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.recommend_fresh)
        freshLayout?.run {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            setOnRefreshListener(this@LocalNewsFragment)
            setOnLoadMoreListener(this@LocalNewsFragment)
        }

        requireView().findViewById<RecyclerView>(R.id.recommend_recycler).layoutManager = LinearLayoutManager(
            activity
        )
        requireView().findViewById<RecyclerView>(R.id.recommend_recycler).adapter = newsAdapter
        newsAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            var intent = Intent(activity, NewsDetailActivity::class.java)
            //调用下一级界面
            intent.putExtra("commentID",pageData[position].id)
            startActivity(intent)
        })

        LiveEventBus.get("newsChange", String::class.java).observe(this, Observer<String> {
            page = 1
            requestPageData(false)
        })

        LiveEventBus.get("localNewsMessage", String::class.java).observe(this, Observer<String> {
            requireView().findViewById<LinearLayout>(R.id.news_message_layout).visibility = View.VISIBLE
            var count = requireView().findViewById<TextView>(R.id.news_msg_count)!!.text.toString()
            if(count != "99+"){
                count = if(count!!.toInt() + 1>99) {
                    "99+"
                }else{
                    (count!!.toInt() + 1).toString()
                }
            }
            requireView().findViewById<TextView>(R.id.news_msg_count)!!.text = count
            // "99+" is no number: past 99 the stored count goes on from its last value
            val unreadCount = if(count == "99+") PreferenceHelper.getInt("localUnRead",99) + 1 else count!!.toInt()
            PreferenceHelper.putInt("localUnRead",unreadCount)
            if(PreferenceHelper.getBoolean("appBackground",false)){
                val unread = PreferenceHelper.getInt("chatUnRead",0)
                ShortcutBadger.applyCount(context,unread + unreadCount)
            }
        })

        requestPageData(false)
        getMessageCount()
        getUserInfo()
    }
    private var originalName = ""
    private var originalHead = ""
    private fun getUserInfo() {
        val data = ArrayMap<String,String>()
        data["api_token"] = PreferenceHelper.getString("api_token", "0")
        data["uid"] = PreferenceHelper.getString("uid","")
        data["op"] = "1"
        data["nick"] = ""
        data["sex"] = ""
        data["head"] = ""
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().USERINFO, activity,
            data,
            object : JsonCallBack2<UserInfoRes?>() {
                override fun onSuccess(response: Response<UserInfoRes?>) {
                    if(PreferenceHelper.getBoolean("newsisShowDialog_" + PreferenceHelper.getString("uid",""),true) && response!!.body()!!.nickname_locked == "0"){
                        originalName = response!!.body()!!.nick
                        originalHead = response!!.body()!!.head
                        dialogHint(response!!.body()!!.nickname_locked == "0")
                    }else if(PreferenceHelper.getBoolean("newsFraudDialog",true)){
                        preventFraud()
                    }
                }
            })
    }

    private fun updateUserInfo(head:String,name:String) {
        val data = ArrayMap<String,String>()
        data["api_token"] = PreferenceHelper.getString("api_token", "0")
        data["uid"] = PreferenceHelper.getString("uid","")
        data["op"] = "2"
        data["nick"] = name
        data["sex"] = ""
        data["head"] = head
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().USERINFO, activity,
            data,
            object : DialogCallback<UserInfoRes?>(activity) {
                override fun onSuccess(response: Response<UserInfoRes?>) {
                    PreferenceHelper.putString("username", response!!.body()!!.nick)
                    PreferenceHelper.putString("userAvatar", response.body()!!.head)
                    ToastUtils.showToast(activity,"修改成功")
                }
            }
        )
    }

    private fun requestPageData(isLoad:Boolean){
        var data = ArrayMap<String,String>()
        data["city"] = PreferenceHelper.getString("city", "北京市")
        data["lat"] = PreferenceHelper.getString("latitude", "40.22077")
        data["lng"] = PreferenceHelper.getString("longitude", "116.23128")
        data["api_token"] = PreferenceHelper.getString("api_token", "0")
        data["page"] = page.toString()
        val url = when(selectTab){
            0 -> ConfigServerInterface.getIntances().newsList
            1 -> ConfigServerInterface.getIntances().newMyLike
            2 -> ConfigServerInterface.getIntances().selfNews
            else ->
                ""
        }
        OkHttpUtils.newPostRequest(url,this, data,
            object : DialogCallback<LzyResponse<List<NewsListRes>>?>(
                activity
            ) {
                override fun onSuccess(response: Response<LzyResponse<List<NewsListRes>>?>) {
                    if (!isLoad) {
                        pageData = response!!.body()!!.data.toMutableList()
                        newsAdapter.replaceData(pageData)
                    } else {
                        pageData.addAll(response!!.body()!!.data.toMutableList())
                        newsAdapter.addData(response!!.body()!!.data.toMutableList())
                    }
                    newsAdapter.notifyDataSetChanged()
                }
                override fun onError(response: Response<LzyResponse<List<NewsListRes>>?>) {
                    super.onError(response)
                    // a failed load-more asks for the same page next time
                    if (isLoad) page--
                }
                override fun onFinish() {
                    super.onFinish()
                    requireView().findViewById<SmartRefreshLayout>(R.id.recommend_fresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.recommend_fresh).finishLoadMore()
                }
            })
    }

    private fun getMessageCount() {
        val data = ArrayMap<String,String>()
        data["api_token"] = PreferenceHelper.getString("api_token", "0")
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().newsMessageCount, activity,
            data,
            object : JsonCallBack2<LzyResponse<Int?>?>() {
                override fun onSuccess(response: Response<LzyResponse<Int?>?>) {
                    if (response!!.body()!!.data != null && response!!.body()!!.data != 0) {
                        requireView().findViewById<LinearLayout>(R.id.news_message_layout)!!.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.news_msg_count)!!.text = if(response!!.body()!!.data!! > 99) "99+" else response!!.body()!!.data.toString()
                        PreferenceHelper.putInt("localUnRead", response!!.body()!!.data!!)
                    }
                }
            })
    }

    private fun addTabsMenuData(){
        if(requireView().findViewById<TabLayout>(R.id.news_tabLayout) == null){
            return
        }
        requireView().findViewById<TabLayout>(R.id.news_tabLayout)!!.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if(tab!!.customView != null){
                    tab.customView!!.findViewById<View>(R.id.news_check_tag).visibility = View.INVISIBLE
                    tab.customView!!.findViewById<TextView>(R.id.news_menu_item).textSize = 14f
                    tab.customView!!.findViewById<TextView>(R.id.news_menu_item).setTextColor(Color.parseColor("#808080"))
                }

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if(tab!!.customView != null){
                    tab.customView!!.findViewById<View>(R.id.news_check_tag).visibility = View.VISIBLE
                    tab.customView!!.findViewById<TextView>(R.id.news_menu_item).textSize = 17f
                    tab.customView!!.findViewById<TextView>(R.id.news_menu_item).setTextColor(Color.parseColor("#333333"))
                }
                selectTab = tab.position
                page = 1
                requestPageData(false)
            }
        })
        for (i in 0..2) {
            val view = LayoutInflater.from(activity).inflate(
                R.layout.news_item_layout,
                null
            )
            view.findViewById<TextView>(
                R.id.news_menu_item
            ).text = tabList[i]
            requireView().findViewById<TabLayout>(R.id.news_tabLayout)!!
                .addTab(requireView().findViewById<TabLayout>(R.id.news_tabLayout)!!.newTab().setCustomView(view), selectTab == i)
        }
    }

    private fun dialogHint(update:Boolean){
        if(fraudDialog != null){
            if (fraudDialog!!.isShowing) {
                fraudDialog!!.dismiss()
            }
        }
        PreferenceHelper.putBoolean("newsisShowDialog_" + PreferenceHelper.getString("uid",""),false)
        completeDialog = Dialog(activity, R.style.AlertDialogStyle)
        var inflate = layoutInflater.inflate(R.layout.news_info,null)
        completeDialog?.setContentView(inflate)
        completeDialog?.show()

        //获取屏幕的宽高
        val point = Point()
        activity!!.windowManager.defaultDisplay.getSize(point)
        //设置dialog的宽度为屏幕的四分之三
        var params = completeDialog?.window?.attributes
        params?.width = (point.x * 0.75).toInt()
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        completeDialog?.window?.attributes = params
        userHead = inflate.findViewById<ImageView>(R.id.new_head)
        if(originalHead.isNotEmpty()){
            Glide.with(activity)
                .load(originalHead)
                .bitmapTransform(CropCircleTransformation(Glide.get(activity).bitmapPool))
                .error(R.mipmap.default_image)
                .into(userHead)
        }
        userHead?.setOnClickListener {
            changeHeaderIcon()
        }
        inputClear = inflate.findViewById(R.id.news_name_clear)
        inputClear?.setOnClickListener(View.OnClickListener {
            userName?.setText("")
        })
        userName = inflate.findViewById(R.id.news_name)
        if(originalName.isNotEmpty()){
            userName?.setText(originalName)
        }

        //禁止输入表情，昵称最多6个字
        userName!!.filters = arrayOf(CommonUtil.getInputFilterProhibitEmoji(),InputFilter.LengthFilter(6))
        if (update) {
            userName!!.isEnabled = true
            userName!!.alpha = 1f
        }
        userName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                inputClear!!.visibility = if(p0!!.trim().isNotEmpty()) View.VISIBLE else View.GONE
            }
        })
        inflate.findViewById<RoundButton>(R.id.news_dialog_cancel).setOnClickListener(View.OnClickListener {
            if (completeDialog!!.isShowing) {
                completeDialog!!.dismiss()
            }
            if(PreferenceHelper.getBoolean("newsFraudDialog",true)){
                preventFraud()
            }
        })
        inflate.findViewById<RoundButton>(R.id.news_dialog_sure).setOnClickListener(View.OnClickListener {
            if(originalHead.isEmpty()){
                ToastUtils.showToast(activity,"请选择头像")
                return@OnClickListener
            }
            if(userName!!.text!!.trim().isEmpty()){
                ToastUtils.showToast(activity,"请输入昵称")
                return@OnClickListener
            }
            updateUserInfo(originalHead,userName!!.text!!.trim().toString())
            completeDialog?.dismiss()
            if(PreferenceHelper.getBoolean("newsFraudDialog",true)){
                preventFraud()
            }
        })
    }

    private fun changeHeaderIcon() {
        RxPermissions(activity!!).request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .subscribe(Consumer<Boolean> {
                if (it) {
                    showAddImageView()
                }
            })
    }

    private fun showAddImageView() {
        val inflate = layoutInflater.inflate(R.layout.add_image_menu_dialog, null)
        val dialog = Dialog(activity, R.style.custom_dialog2_)

        dialog.setContentView(inflate)

        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)  //此处可以设置dialog显示的位置
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = lp
        val functionConfig = FunctionConfig.Builder()
            .setEnableCamera(true)
            .setEnableEdit(false)
            .setEnableCrop(false)
            .build()
        dialog.show()
        inflate.findViewById<View>(R.id.cancel_tv).setOnClickListener { dialog.dismiss() }
        inflate.findViewById<View>(R.id.to_photo).setOnClickListener {
            dialog.dismiss()
            GalleryFinal.openCamera(
                REQUEST_CODE_CAMERA,
                functionConfig,
                mOnHanlderResultCallback02
            )
        }
        inflate.findViewById<View>(R.id.to_feature).setOnClickListener {
            dialog.dismiss()
            GalleryFinal.openGallerySingle(
                REQUEST_CODE_GALLERY,
                functionConfig,
                mOnHanlderResultCallback02
            )
        }
    }

    private val mOnHanlderResultCallback02: GalleryFinal.OnHanlderResultCallback = object : GalleryFinal.OnHanlderResultCallback {
            override fun onHanlderSuccess(reqeustCode: Int, resultList: List<PhotoInfo>) {
                if(resultList.isNotEmpty()){
                    for (i in resultList.indices) {
                        uploadPhoto(resultList[i].photoPath)
                    }
                }
            }

            override fun onHanlderFailure(requestCode: Int, errorMsg: String) {

            }
    }

    fun uploadPhoto(path:String){
        val params: MutableMap<String, String> = LinkedHashMap()
        params["api_token"] = PreferenceHelper.getString("api_token", "")
        params["img"] = "data:image/png;base64,"+ ImageUtils.bitmapToString(path)
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().photoUpLoad, this, params,
            object : JsonCallBack2<LzyResponse<UpLoadPhoto>?>() {
                override fun onSuccess(response: Response<LzyResponse<UpLoadPhoto>?>?) {
                    originalHead = response?.body()!!.data.path
                    Glide.with(activity)
                        .load(originalHead)
                        .placeholder(R.mipmap.user_default_head)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.mipmap.user_default_head)
                        .bitmapTransform(CropCircleTransformation(Glide.get(activity).bitmapPool))
                        .into(userHead)
                }

            })
    }

    private fun preventFraud(){
        PreferenceHelper.putBoolean("newsFraudDialog",false)
        if(completeDialog != null){
            if(completeDialog!!.isShowing){
                return
            }
        }
        fraudDialog = Dialog(activity, R.style.AlertDialogStyle)
        var inflate = layoutInflater.inflate(R.layout.news_hint_dialog,null)
        fraudDialog?.setContentView(inflate)
        fraudDialog?.show()

        //获取屏幕的宽高
        val point = Point()
        activity!!.windowManager.defaultDisplay.getSize(point)
        //设置dialog的宽度为屏幕的四分之三
        var params = fraudDialog?.window?.attributes
        params?.width = (point.x * 0.75).toInt()
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        fraudDialog?.window?.attributes = params
        inflate.findViewById<RoundButton>(R.id.news_dialog_sure).setOnClickListener(View.OnClickListener {
            if(fraudDialog!!.isShowing){
                fraudDialog?.dismiss()
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        requestPageData(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        requestPageData(true)
    }
}
