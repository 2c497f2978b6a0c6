/*
 * Builds a seller's home screen from one POST request to the homePage endpoint, sent with the
 * stored api_token. The request runs on first view setup, on resume while visible, when the
 * fragment is un-hidden, and on pull-to-refresh. A successful response is stored in homeData and
 * fans out to the header counts, two flipping tickers, the onboarding step buttons and possibly a
 * blocking dialog. Click listeners are attached once in initViews and read homeData only when
 * tapped, so their gating follows the latest response. Until a first response arrives, homeData is
 * null and every gated click shows the hint dialog.
 */
package com.cybebex.bixinshop.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.util.Log
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.constraintlayout.widget.ConstraintLayout

import com.lzy.okgo.model.Response
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseFragment
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.net.JsonCallBack2
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.action.HomePageGridBean
import com.cybebex.bixinshop.ui.action.JumpMainActivity
import com.cybebex.bixinshop.ui.activity.AgreementWebActivity
import com.cybebex.bixinshop.ui.activity.FWZXAct
import com.cybebex.bixinshop.ui.activity.LoginActivity
import com.cybebex.bixinshop.ui.activity.MyMoneyAty
import com.cybebex.bixinshop.ui.activity.NoticeAty
import com.cybebex.bixinshop.ui.activity.ServiceListActivity
import com.cybebex.bixinshop.ui.activity.newpage.ApplyRecordActivity
import com.cybebex.bixinshop.ui.activity.newpage.RecoveryOperationActivity
import com.cybebex.bixinshop.ui.activity.newpage.ShopManagementActivity
import com.cybebex.bixinshop.ui.activity.newpage.VendorAuthenticationActivity
import com.cybebex.bixinshop.ui.adapter.mine.ShopPageAdapter
import com.cybebex.bixinshop.ui.bean.HomePageRes
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.ui.common.CommonWebActivity
import com.cybebex.bixinshop.ui.widget.MyGridView
import com.cybebex.bixinshop.ui.widget.RoundButton
import com.cybebex.bixinshop.utils.CommonUtil
import com.cybebex.bixinshop.utils.PreferenceHelper

import java.util.TreeMap

import org.greenrobot.eventbus.EventBus

/**
 * 首页
 */
class HomePageFragment : BaseFragment(), com.scwang.smart.refresh.layout.listener.OnRefreshListener {

    /**
     * Latest successful home-page response; stays null until the first onSuccess, and null-safe
     * comparisons such as shop_task == 2 then evaluate false.
     */
    private var homeData: HomePageRes? = null

    /**
     * Builds the grid before getData and initListener so the grid adapter exists when its item
     * listener is attached; listeners are set only here, not on each reload.
     */
    override fun initViews() {
        // Only pull-down refresh is used; the page has no paging to load more of.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(this)
        // Blocks touches on the content while a refresh runs, so buttons cannot act on stale
        // homeData mid-reload.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setDisableContentWhenRefresh(true)
        initCenterTab()
        getData()
        initListener()
    }

    /**
     * Item order defines grid positions 0 to 3 (store, orders, goods, finance), which the item
     * click handler in initListener switches on.
     */
    private fun initCenterTab() {
        val shopPageGridBeans = arrayListOf(
            HomePageGridBean(R.mipmap.home_store_img, "店铺"),
            HomePageGridBean(R.mipmap.hone_order_img, "订单"),
            HomePageGridBean(R.mipmap.home_shop_img, "商品"),
            HomePageGridBean(R.mipmap.home_finance_img, "财务")
        )
        val shopPageAdapter = ShopPageAdapter(mContext, shopPageGridBeans)
        requireView().findViewById<MyGridView>(R.id.home_page_grid).setAdapter(shopPageAdapter)

    }

    /**
     * Shared loader for all reload triggers; rendering and dialogs happen only in onSuccess, while
     * onFinish always tears down the refresh and loading indicators.
     */
    private fun getData() {
        val params = TreeMap<String, String>()
        val apiToken = PreferenceHelper.getString("api_token", "")
        params["api_token"] = apiToken
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().homePage,
            mContext,
            params,
            object : JsonCallBack2<LzyResponse<HomePageRes>>() {

                override fun onSuccess(response: Response<LzyResponse<HomePageRes>>?) {
                    // homeData is assigned before any rendering so that showExitDialog, called
                    // below, can read business details from it.
                    val data = response!!.body().data
                    homeData = data

                    // Shows the unread marker for any positive msgCount; zero or a negative count
                    // hides it.
                    if (data.msgCount > 0) {
                        requireView().findViewById<ImageView>(R.id.home_message_tag).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.home_message_tag).visibility = View.GONE
                    }
                    //hearder  头部
                    headData(data.business)

                    // 广告导航  公告
                    initAdNav(data.notice)
                    //  广告导航  违规
                    initAdNav2(data.violations)

                    //// 各步骤状态 更改页面按钮的显示
                    initPageStatus(data)

                    /**
                     * 店铺被封状态
                     */
                    if (data.business.is_disabled==1){
                        // A disabled shop takes priority: when is_disabled is 1 the service upsell
                        // dialog is skipped entirely.
                        showExitDialog()
                    }else{
                        // voice_notify_service 0 offers activation and 2 offers renewal; 1 shows
                        // nothing. Each successful load with 0 or 2 opens a new dialog, so a
                        // resume or refresh shows it again.
                        if (data.voice_notify_service==0){
                            opVipDialog(0)
                        }else if (data.voice_notify_service==2){
                            opVipDialog(2)
                        }
                    }

                }

                override fun onError(response: Response<LzyResponse<HomePageRes>>?) {
                    super.onError(response)
                }

                // Runs after success or error, hiding the loading hub shown by onResume,
                // onHiddenChanged or onRefresh.
                override fun onFinish() {
                    super.onFinish()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(0)
                    cancelHub()

                }
            })
    }

    /**
     * Fills the header; money is shown via toString, while the three counters are formatted by
     * CommonUtil.conversion.
     */
    private fun headData(business: HomePageRes.Business) {
        requireView().findViewById<TextView>(R.id.home_title).text = business.business_name
        requireView().findViewById<TextView>(R.id.income_count).text = business.money.toString()
        requireView().findViewById<TextView>(R.id.visitor_count).text = CommonUtil.conversion(business.views)
        requireView().findViewById<TextView>(R.id.order_count).text = CommonUtil.conversion(business.orders)
        requireView().findViewById<TextView>(R.id.onSale_count).text = CommonUtil.conversion(business.goodsCount)
    }

    /**
     * Maps each task status code to a button label: 0 to-do, 1 under review, 2 passed, 3 rejected,
     * and any unknown code falls back to the to-do label; for example contract_task 1 gives "审核中".
     */
    private fun initPageStatus(business: HomePageRes) {
        // 完成认证
        requireView().findViewById<RoundButton>(R.id.attestation_button).visibility = View.VISIBLE
        requireView().findViewById<RoundButton>(R.id.attestation_button).text =
            when (business.task.contract_task) {
                0 -> "去完成"
                1 -> "审核中"
                2 -> "已通过"
                3 -> "未通过"
                else -> "去完成"
            }

        // 提交资料
        requireView().findViewById<RoundButton>(R.id.create_button).visibility = View.VISIBLE
        requireView().findViewById<RoundButton>(R.id.create_button).text =
            when (business.task.shop_task) {
                0 -> "去完成"
                1 -> "审核中"
                2 -> "已通过"
                3 -> "未通过"
                else -> "去完成"
            }

        // 提交商品 发布上架
        requireView().findViewById<RoundButton>(R.id.putaway_button).visibility = View.VISIBLE
        requireView().findViewById<RoundButton>(R.id.putaway_button).text =
            when (business.task.goods_task) {
                0 -> "去完成"
                1 -> "审核中"
                2 -> "已通过"
                3 -> "未通过"
                else -> "去完成"
            }
        // The listing row is drawn in #F4F1F4 until the shop step (shop_task) reaches 2, and white
        // #FFFFFF after, matching the gate on the listing button.
        if (business.task.shop_task != 2) {
            requireView().findViewById<ConstraintLayout>(R.id.home_putaway_layout)
                .setBackgroundColor(Color.parseColor("#F4F1F4"))
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.home_putaway_layout)
                .setBackgroundColor(Color.parseColor("#FFFFFF"))
        }

        // 服务开通
        requireView().findViewById<RoundButton>(R.id.phone_button).visibility = View.VISIBLE
        // Only 0 and 1 are matched; any other value, including 2 (expired), shows the renew label.
        requireView().findViewById<RoundButton>(R.id.phone_button).text =
            when (business.voice_notify_service) {
                0 -> "去开通"
                1 -> "已通过"
                else -> "去续费"
            }
        // The shop-data row tint follows contract_task, the same condition that gates the create
        // button.
        if (business.task.contract_task != 2) {
            requireView().findViewById<ConstraintLayout>(R.id.home_create_layout)
                .setBackgroundColor(Color.parseColor("#F4F1F4"))
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.home_create_layout)
                .setBackgroundColor(Color.parseColor("#FFFFFF"))
        }

    }


    /**
     * Each listener reads homeData at click time rather than capturing it, so later reloads change
     * what a tap does without re-registering.
     */
    private fun initListener() {

        requireView().findViewById<ImageView>(R.id.home_message).setOnClickListener {
            // The click only posts a JumpMainActivity(2) event; whichever subscriber receives it
            // performs the navigation.
            EventBus.getDefault().post(JumpMainActivity(2))
        }

        requireView().findViewById<LinearLayout>(R.id.notice_layout).setOnClickListener {
            // The same notice screen serves both tickers; the type extra is 0 here and 3 for the
            // violations row.
            startActivity(Intent(mContext, NoticeAty::class.java).putExtra("type", 0))
        }

        requireView().findViewById<LinearLayout>(R.id.illegal_layout).setOnClickListener {
            startActivity(Intent(mContext, NoticeAty::class.java).putExtra("type", 3))
        }

        // 服务列表
        requireView().findViewById<MyGridView>(R.id.home_page_grid).onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, posi, l ->

            if (homeData?.task?.shop_task == 2) {
                // Runs only when shop_task is 2; positions follow the order built in
                // initCenterTab, and order management is reached through a JumpMainActivity(1)
                // event instead of an activity.
                when (posi) {
                    0 -> {
                        startActivity(Intent(activity, ShopManagementActivity::class.java))
                    }
                    1 -> {
                        EventBus.getDefault().post(JumpMainActivity(1))
                    }
                    2 -> {
                        startActivity(Intent(mContext, ServiceListActivity::class.java))
                    }
                    3 -> {
                        startActivity(Intent(activity, MyMoneyAty::class.java))
                    }
                    else -> {
                        // Positions past the four built entries do nothing.
                        return@OnItemClickListener
                    }
                }
            } else {
                showHintDialog()
            }
        }
        /**
         *  商家协议 VendorAuthenticationActivity
         * */
        requireView().findViewById<RoundButton>(R.id.attestation_button).setOnClickListener {
            // Only an explicit is_agreement of 0 opens the agreement web page; any other value, or
            // a null homeData, goes to vendor authentication.
            if (homeData?.business?.is_agreement == 0) {
                val intent = Intent(activity, CommonWebActivity::class.java)
                intent.putExtra("web_title", "商户合作协议")
                intent.putExtra("web_url", ConfigServerInterface.getIntances().SHHZ)
                startActivity(intent)
            } else {
                val intent = Intent(activity, VendorAuthenticationActivity::class.java)
                startActivity(intent)
            }
        }

        /**
         * 立即提交 ---签约提交资料
         */
        requireView().findViewById<RoundButton>(R.id.create_button).setOnClickListener {
            // Opening shop management requires the contract step to be passed (contract_task 2);
            // otherwise the hint dialog explains the setup is incomplete.
            if (homeData?.task?.contract_task == 2) {
                startActivity(Intent(activity, ShopManagementActivity::class.java))
            } else {
                showHintDialog()
            }
        }

        // 立即发布
        requireView().findViewById<RoundButton>(R.id.putaway_button).setOnClickListener {
            // The listing and phone-service buttons are both gated on shop_task 2, not on their
            // own task codes.
            if (homeData?.task?.shop_task == 2) {
                startActivity(Intent(mContext, ServiceListActivity::class.java))
            } else {
                showHintDialog()
            }
        }
        // 立即开通---电话宝
        requireView().findViewById<RoundButton>(R.id.phone_button).setOnClickListener {
            if (homeData?.task?.shop_task  == 2) {
                FWZXAct.jumpToFWZXAct(mContext)
            } else {
                showHintDialog()
            }
        }
        // 立即购买 保险产品
        requireView().findViewById<RoundButton>(R.id.insurance_button).setOnClickListener {
            // Not gated on any task status; opens a web page with a title and the DJB URL.
            startActivity(
                Intent(activity, AgreementWebActivity::class.java).putExtra("title", "到家宝")
                    .putExtra("URL", ConfigServerInterface.getIntances().DJB)
            )
        }
        // 立即发布 招聘二维码
        requireView().findViewById<RoundButton>(R.id.recruit_button).setOnClickListener {
            startActivity(
                Intent(activity, AgreementWebActivity::class.java).putExtra(
                    "title",
                    "发布招聘信息请识别下方二维码"
                ).putExtra("URL", ConfigServerInterface.getIntances().ZPQR)
            )
        }
    }

    /**
     * 没有完成步骤的提示  告诉用户不能使用服务
     * */
    private fun showHintDialog() {
        // Inflates the shared common_dialog layout and switches it to its single-button variant;
        // the dialog can be closed only through its OK button.
        val commDialog: View = layoutInflater.inflate(R.layout.common_dialog, null)
        val dialog = Dialog(mContext)
        dialog.setContentView(commDialog)
        dialog.setCanceledOnTouchOutside(false)
        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            val params = dialogWindow.attributes
            if (params != null) {
                val m =
                    requireActivity().windowManager
                val d = m.defaultDisplay
                // The width is set on the window attributes to 70% of the display width, for
                // example 1080 px gives 756 px.
                params.width = (d.width * 0.7).toInt()
            }
        }
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        dialog.show()
        val dialog_content: TextView = commDialog.findViewById(R.id.dialog_content)
        dialog_content.text = "您还没有完成开店入驻流程，完成开店入驻后才可使用该功能哦。"
        // Hiding double_style and showing dialog_ok_layout selects the one-button form of the
        // shared layout.
        commDialog.findViewById<ConstraintLayout>(R.id.double_style).visibility = View.GONE
        commDialog.findViewById<LinearLayout>(R.id.dialog_ok_layout).visibility = View.VISIBLE
        commDialog.findViewById<RoundButton>(R.id.dialog_ok).setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * 店铺被封 提示
     * */
    private fun showExitDialog() {
        // Uses the same shared layout as showHintDialog, but in its multi-button form, and shows
        // the server-supplied disabled_reason.
        val commDialog: View = layoutInflater.inflate(R.layout.common_dialog, null)
        val dialog = Dialog(mContext)
        dialog.setContentView(commDialog)
        dialog.setCanceledOnTouchOutside(false)
        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            val params = dialogWindow.attributes
            if (params != null) {
                val m =
                    requireActivity().windowManager
                val d = m.defaultDisplay
                // 80% of the display width, for example 1080 px gives 864 px.
                params.width = (d.width * 0.8).toInt()
            }
        }
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        dialog.show()
        val dialog_content: TextView = commDialog.findViewById(R.id.dialog_content)

        // If homeData or business is null the text is set to null, which leaves the view empty.
        dialog_content.text = homeData?.business?.disabled_reason
        val dialog_exit = commDialog.findViewById<TextView>(R.id.dialog_exit)

        // Logout path: clears the stored identity and agreement keys before launching login, so
        // the next screen starts without the old session values.
        dialog_exit.setOnClickListener {
            dialog.cancel()
            PreferenceHelper.putString("uid", "")
            PreferenceHelper.putString("userType", "")
            PreferenceHelper.putString("username", "")
            PreferenceHelper.putString("usernick", "")
            PreferenceHelper.putString("userAvatar", "")
            PreferenceHelper.putString("RongYunToken", "")
            PreferenceHelper.remove("pwd_agreement")
            PreferenceHelper.remove("user_agreement")
            PreferenceHelper.remove("fee_agreement")
            PreferenceHelper.remove("abide_rule")
            var intent = Intent(activity, LoginActivity::class.java)
            // NEW_TASK with CLEAR_TASK drops the whole back stack, and finishing the host activity
            // ensures nothing from the disabled session remains.
            intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            requireActivity().finish()
            dialog.dismiss()
        }
        val dialog_sure = commDialog.findViewById<RoundButton>(R.id.dialog_sure)
        dialog_sure.setOnClickListener {
            // is_apply 0 means no recovery request yet, so the recovery form opens; any other
            // value opens the application record.
            if (homeData?.business?.is_apply == 0) {
                startActivity(Intent(activity, RecoveryOperationActivity::class.java))
            } else {
                startActivity(Intent(activity, ApplyRecordActivity::class.java))
            }
            dialog.dismiss()
        }
        val dialog_cancel = commDialog.findViewById<RoundButton>(R.id.dialog_cancel)
        // The third button leads to the money screen, so the seller can reach their funds while
        // the shop is disabled.
        dialog_cancel.setOnClickListener {
            dialog.dismiss()
            startActivity(Intent(activity, MyMoneyAty::class.java))
        }

    }

    /**
     * The isVisible check skips reloading when the fragment is resumed while hidden;
     * onHiddenChanged covers the later reveal.
     */
    override fun onResume() {
        super.onResume()
        if (isVisible) {
            showLodingHub("正在加载")
            getData()
        }
    }

    /**
     * Hidden fragments get no onResume when shown again, so the reload on un-hide happens here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            showLodingHub("正在加载")
            getData()
        }
    }

    override fun getChildInflateLayout(): Int {
        return R.layout.fragment_home_page
    }

    override fun isUseDefaultTitleLayout(): Boolean {
        return false
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The refresh animation is ended at once and the loading hub covers the request instead;
        // onFinish calls finishRefresh(0) again afterwards.
        showLodingHub("正在加载")
        refreshLayout.finishRefresh()
        getData()
    }

    /**
     * 公告的
     */
    private fun initAdNav(noticeAllList: List<HomePageRes.Notice>) {
        // 每次加载前清空旧条目，避免重复
        requireView().findViewById<ViewFlipper>(R.id.notice_content).removeAllViews()
        // removeAllViews keeps one child per notice across reloads; each notice gets its own
        // inflated row.
        if (noticeAllList.isNotEmpty()) {
            for ((index, value) in noticeAllList.withIndex()) {
                val v = layoutInflater.inflate(R.layout.ad_item_layout, null)
                val tv = v.findViewById<TextView>(R.id.ad_nav_title)
                val isNew = v.findViewById<ImageView>(R.id.is_new_tag)
                // is_look 1 hides the new badge; any other value, including 0, shows it.
                isNew.visibility = if (value.is_look == 1) View.GONE else View.VISIBLE
                tv.text = value.title
                requireView().findViewById<ViewFlipper>(R.id.notice_content).addView(v)
            }
            // Auto-flipping every 3000 ms starts only with two or more rows; a single row stays
            // static.
            if (noticeAllList.size > 1) {
                requireView().findViewById<ViewFlipper>(R.id.notice_content).flipInterval = 3000
                requireView().findViewById<ViewFlipper>(R.id.notice_content).isAutoStart = true
                requireView().findViewById<ViewFlipper>(R.id.notice_content).startFlipping()
            } else {
                requireView().findViewById<ViewFlipper>(R.id.notice_content).isAutoStart = false
            }
        } else {
            // Empty list: one placeholder row with the badge hidden and the title left as
            // inflated.
            val v = layoutInflater.inflate(R.layout.ad_item_layout, null)
            val tv = v.findViewById<ImageView>(R.id.is_new_tag)
            tv.visibility = View.GONE
            requireView().findViewById<ViewFlipper>(R.id.notice_content).addView(v)

        }
    }

    /**
     * 违规的
     */
    private fun initAdNav2(violationsList: List<HomePageRes.Violation>) {
        // 每次加载前清空旧条目，避免重复
        requireView().findViewById<ViewFlipper>(R.id.illegal_content).removeAllViews()
        // Re-enables the row, because an earlier empty result may have disabled it.
        if (violationsList.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.illegal_layout).isEnabled = true
            for ((index, value) in violationsList.withIndex()) {
                val v = layoutInflater.inflate(R.layout.ad_item_layout, null)
                val tv = v.findViewById<TextView>(R.id.ad_nav_title)
                val isNew = v.findViewById<ImageView>(R.id.is_new_tag)
                isNew.visibility = if (value.is_look == 1) View.GONE else View.VISIBLE
                tv.text = value.title
                requireView().findViewById<ViewFlipper>(R.id.illegal_content).addView(v)
            }
            if (violationsList.size > 1) {
                requireView().findViewById<ViewFlipper>(R.id.illegal_content).flipInterval = 3000
                requireView().findViewById<ViewFlipper>(R.id.illegal_content).isAutoStart = true
                requireView().findViewById<ViewFlipper>(R.id.illegal_content).startFlipping()
            } else {
                requireView().findViewById<ViewFlipper>(R.id.illegal_content).isAutoStart = false
            }
        } else {
            // Empty list: one row with a placeholder text, and the row is disabled so it cannot
            // open the violations screen.
            val v = layoutInflater.inflate(R.layout.ad_item_layout, null)
            val isNew = v.findViewById<ImageView>(R.id.is_new_tag)
            val tv2 = v.findViewById<TextView>(R.id.ad_nav_title)
            tv2.text = "暂无违规记录"
            isNew.visibility = View.GONE
            requireView().findViewById<ViewFlipper>(R.id.illegal_content).addView(v)
            val illegal_layout = requireView().findViewById<LinearLayout>(R.id.illegal_layout)
            illegal_layout.isEnabled = false

        }
    }

    /**
     *立即开通
     */
    private fun opVipDialog(type: Int) {

        // The dialog is built on the host activity and can be closed only by its close or confirm
        // buttons.
        val openVipDialog = Dialog(requireActivity())
        openVipDialog.setCanceledOnTouchOutside(false)
        val msg = LayoutInflater.from(requireActivity()).inflate(R.layout.open_vip_dialog, null)

        var lp: WindowManager.LayoutParams? = null
        openVipDialog.setContentView(msg)
        openVipDialog.show()
        openVipDialog.getWindow()?.setBackgroundDrawableResource(R.color.transparent)
        val activity = requireActivity()
        val windowManager: WindowManager? = activity.getWindowManager()
        var display: Display? = null
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay()
        }
        val size = Point()
        // If no display is available, size stays 0 by 0 and the computed width becomes 0.
        display?.getSize(size)
        openVipDialog.window?.let {
            lp = it.attributes
        }
        lp?.let {
            // Dims the screen behind the dialog to 0.6; width is 70% of the display, for example
            // 1080 px gives 756 px, and height wraps its content.
            it.dimAmount = 0.6f
        }

        lp?.let {
            it.width = (size.x * 0.7).toInt()
        }
        lp?.let {
            it.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        openVipDialog.window?.let {
            // Writing the modified attributes back applies the dim, width and height to the
            // already shown window.
            it.attributes = lp
        }
        var title: TextView = msg.findViewById(R.id.vip_dialog_title)
        var content: TextView = msg.findViewById(R.id.vip_dialog_content)
        var sure: RoundButton = msg.findViewById(R.id.vip_sure)
        Log.e("------", type.toString())
        // Only 0 and 2 set texts; any other type leaves the layout's own texts in place.
        when (type) {
            0 -> {
                title.text = "开通电话宝"
                content.text = "── 获取专属特权 ──"
                sure.text = "立即开通"
            }
            2 -> {
                title.text = "电话宝已过期"
                content.text = "── 续费后继续享受该服务  ──"
                sure.text = "立即续费"
            }
            else -> {

            }
        }
        var close_btn: ImageView = msg.findViewById(R.id.vip_cancel)
        close_btn.setOnClickListener {
            if (openVipDialog != null && openVipDialog.isShowing) {
                openVipDialog.dismiss()
            }
        }
        sure.setOnClickListener {
            // Confirm opens the service screen via FWZXAct.jumpToFWZXAct and closes the dialog,
            // for both activation and renewal.
            FWZXAct.jumpToFWZXAct(mContext)
            openVipDialog.dismiss()
        }
    }
}
