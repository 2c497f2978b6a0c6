/*
 * Shows a merchant's orders split into five status tabs, with pull-to-refresh, paged loading and
 * per-row actions: open the detail, accept, cancel, navigate with a map app, phone the customer
 * and delete. Selecting a tab sets `type`. `getOrderList` then resets or advances `index` and
 * fills the shared `itemList` that the adapter displays, while `getOrderCount` writes the
 * per-status counts into the tab views. An `OrderEvent`, resuming, being shown again, a
 * pull-to-refresh and a successful delete each reload both the counts and the first page. For
 * navigation, the row click stores `endaddress` and `endLatlng` before the action sheet appears,
 * and the sheet's button callback later reads them.
 */
package com.cybebex.bixinshop.ui.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.mapapi.model.LatLng
import com.baoyz.actionsheet.ActionSheet
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.Callback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseFragment
import com.cybebex.bixinshop.base.BaseResponse
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.event.OrderEvent
import com.cybebex.bixinshop.net.JsonCallBack
import com.cybebex.bixinshop.net.NetFactoryUtils
import com.cybebex.bixinshop.response.DelOrderActionResponse
import com.cybebex.bixinshop.response.OrderCountResponse
import com.cybebex.bixinshop.response.OrderListResponse
import com.cybebex.bixinshop.ui.activity.OrderDetailActivity
import com.cybebex.bixinshop.ui.activity.RefuseOrderActivity
import com.cybebex.bixinshop.ui.adapter.OrderListAdapter
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.StringUtils
import com.cybebex.bixinshop.utils.ToastUtils
import com.cybebex.bixinshop.utils.TokenUtils
import kotlinx.android.synthetic.main.activity_order_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is its own refresh, load-more and action-sheet listener, so it passes `this` to the
 * refresh layout and to the sheet builder.
 */
class OrderListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, ActionSheet.ActionSheetListener {
    /**
     * Destination for the map intents. It is set only by a navigation click on a row and stays
     * null until then; the three map methods dereference it with `!!`.
     */
    private var endLatlng: LatLng? = null
    private var errorView: View? = null
    private var mAlertView: AlertView? = null
    private var notDataView: View? = null
    /**
     * Position of the selected tab. `getOrderCount` reapplies the highlight to it after rewriting
     * the counts.
     */
    var tabSelect =0
    /**
     * Tab labels. The index order must match both the position-to-`type` mapping in
     * `onTabSelected` and the order in which `getOrderCount` fills `list`.
     */
    val orderStatuses = arrayOf("全部", "新订单", "已付款", "已完成", "售后订单")



    /**
     * Page number sent to the server, counting from 1. A reload resets it to 1, a load-more adds
     * 1, and a failed load-more takes the 1 back off.
     */
    var index = 1
    /**
     * Status filter key sent with the list and count requests; it starts as the key for the first
     * tab.
     */
    var type = "order_all"
    /**
     * Backing list shared with the adapter. It is changed in place and then announced with
     * `notifyDataSetChanged`, so it must not be replaced by a new list.
     */
    var itemList= ArrayList<OrderListResponse.OrderItem>()
    var orderListAdapter : OrderListAdapter? =
        OrderListAdapter(R.layout.new_order_item, itemList)
    /**
     * Count strings for the five tabs, in tab order, rebuilt on each count response.
     */
    private val list = ArrayList<String>()
    private var endaddress = ""


    /**
     * Content layout that the base fragment inflates; the synthetic view references used below
     * resolve against it.
     */
    override fun getChildInflateLayout(): Int {
        return R.layout.activity_order_list
    }

    /**
     * Wires the views and tabs, registers for order events, prepares the empty and error views,
     * and then starts the first load.
     */
    override fun initViews() {
        setTitleMiddleText("订单管理")
        initPageBasicData()
        // The `isRegistered` check stops a second registration from throwing if this runs again on
        // the same instance; `onDestroy` removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Both views take `rv_order` as parent only for layout params (`false` leaves them
        // unattached); the adapter attaches `notDataView` when a page comes back empty.
        notDataView = LayoutInflater.from(mContext).inflate(R.layout.empty_order_view, rv_order, false)
        errorView = LayoutInflater.from(mContext).inflate(R.layout.error_view, rv_order, false)
        getOrderCount()
        // Starts the refresh animation, which invokes `onRefresh` and loads the counts and the
        // first page.
        mSwipeRefreshLayout.autoRefresh()
    }

    /**
     * Delivered on the main thread because the handler touches views. Any posted `OrderEvent`
     * reloads the counts and refreshes the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderStatusChange(event: OrderEvent) {
        getOrderCount()
        mSwipeRefreshLayout.autoRefresh()
    }

    private fun initPageBasicData() {
        rv_order?.layoutManager = LinearLayoutManager(activity)
        rv_order?.setHasFixedSize(true)
        rv_order?.adapter = orderListAdapter
        mSwipeRefreshLayout.setOnRefreshListener(this)
        mSwipeRefreshLayout.setOnLoadMoreListener(this)
        mSwipeRefreshLayout.setEnableRefresh(true)
        mSwipeRefreshLayout.setEnableLoadMore(true)
        // Blocks touches on the list while a refresh or load-more is running.
        mSwipeRefreshLayout.setDisableContentWhenLoading(true)
        mSwipeRefreshLayout.setEnableAutoLoadMore(true)
        tab_top.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Maps the tab position to the server key, for example position 2 (the third label) to
            // "order_pay". It then highlights the tab and loads page 1 of that status with the
            // loading dialog.
            override fun onTabSelected(tab: TabLayout.Tab) {
                tabSelect = tab.position
                when (tab.position) {
                    0 -> type = "order_all"
                    1 -> type = "order_new"
                    2 -> type = "order_pay"
                    3 -> type = "order_success"
                    4 -> type = "order_complaint"
                    else -> type = "all"
                }
                setTabItmeTextColor(tab.position)
                orderListAdapter!!.notifyDataSetChanged()
                getOrderList(false, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Each tab gets a custom view with its label and a count of "0" until a count response
        // replaces it. `setTabItmeTextColor` and `getOrderCount` rely on each tab having this
        // custom view.
        for (i in orderStatuses.indices) {
            val tabView = layoutInflater.inflate(R.layout.order_item_tab_view, null)
            val menuText = tabView.findViewById<TextView>(R.id.order_item_menu)
            val menuNumText = tabView.findViewById<TextView>(R.id.order_item_menu_num)
            menuText.text = orderStatuses[i]
            menuNumText.text = "0"
            tab_top.addTab(tab_top.newTab().setCustomView(tabView))
        }
        adapterItemListener()
    }

    private fun adapterItemListener() {
        // Dispatches row child clicks by view id. The ids and the actions they trigger are taken
        // as they stand: `but_refuse` leads to `agree`, and `but__agree` opens
        // `RefuseOrderActivity`.
        orderListAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // `getItem` yields null for a position outside the data, for example when the list
                // was cleared by a reload that is still in progress.
                if (orderListAdapter!!.getItem(position) == null) {
                    return
                }
                if (view.id == R.id.but_order_d || view.id == R.id.item_order_layout) {
                    val intent = Intent(mContext, OrderDetailActivity::class.java)
                    // The detail screen receives both the status and the id here. `agree` later
                    // passes only the id.
                    intent.putExtra("state", orderListAdapter!!.getItem(position)!!.status)
                    intent.putExtra("orderId", orderListAdapter!!.getItem(position)!!.id)
                    startActivity(intent)
                } else if (view.id == R.id.but_refuse) {
                    // The single extra button sits at index 0, so only that choice acts; the
                    // cancel button just closes the dialog.
                    val ss = arrayOf("确定")
                    AlertView("温馨提示", "是否确认接单?", "取消", ss, null, mContext, AlertView.Style.Alert,
                        object : OnItemClickListener {
                            override fun onItemClick(o: Any, i: Int) {
                                if (i == 0) {
                                    agree(orderListAdapter!!.getItem(position)!!.id)
                                }
                            }
                        }).show()
                } else if (view.id == R.id.but__agree) {
                    val ss = arrayOf("确定")
                    AlertView("提示", " 是否确认取消订单？", "取消", ss, null, mContext, AlertView.Style.Alert,
                        object : OnItemClickListener {
                            override fun onItemClick(o: Any, i: Int) {
                                if (i == 0) {
                                    val intent = Intent(mContext, RefuseOrderActivity::class.java)
                                    intent.putExtra("orderId", orderListAdapter!!.getItem(position)!!.id)
                                    startActivity(intent)
                                }
                            }
                        }).show()
                } else if (view.id == R.id.tv_dh) {
                    val latitude = orderListAdapter!!.getItem(position)!!.latitude
                    val longitude = orderListAdapter!!.getItem(position)!!.longitude
                    // Either coordinate being empty stops navigation with a toast before the sheet
                    // opens.
                    if (StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude)) {
                        ToastUtils.showToast(mContext, "地址信息有误")
                        return
                    }

                    // The sheet is shown before the destination fields are assigned below. This
                    // works because its callback runs only on a later tap, by which time both
                    // fields are set.
                    ActionSheet.createBuilder(mContext, activity!!.supportFragmentManager)
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("腾讯地图", "高德地图", "百度地图")
                        .setCancelableOnTouchOutside(false).setListener(this@OrderListFragment).show()
                    endaddress = orderListAdapter!!.getItem(position)!!.user_address
                    endLatlng = if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                        LatLng(
                            orderListAdapter!!.getItem(position)!!.latitude.toDouble(),
                            orderListAdapter!!.getItem(position)!!.longitude.toDouble()
                        )
                    } else {
                        LatLng(0.0, 0.0)
                    }
                } else if (view.id == R.id.tv_phone) {
                    val phone = orderListAdapter!!.getItem(position)!!.phone
                    val ss = arrayOf("拨打")
                    AlertView("提醒", phone, "取消", ss, null, mContext, AlertView.Style.Alert,
                        object : OnItemClickListener {
                            override fun onItemClick(o: Any, i: Int) {
                                if (i == 0) {
                                    // `ACTION_CALL` dials directly and needs the CALL_PHONE
                                    // permission. Without it the confirmation closes and nothing
                                    // happens, because no permission request is made.
                                    val uri = Uri.parse("tel:" + orderListAdapter!!.getItem(position)!!.phone)
                                    val intent = Intent(Intent.ACTION_CALL, uri)
                                    if (ActivityCompat.checkSelfPermission(
                                            mContext,
                                            Manifest.permission.CALL_PHONE
                                        ) == PackageManager.PERMISSION_GRANTED
                                    ) {
                                        startActivity(intent)
                                    }
                                }
                            }
                        }).show()
                } else if (view.id == R.id.delete_order) {
                    val ss = arrayOf("确定")
                    // The dialog is kept in `mAlertView` so that it can be shown right after it is
                    // built.
                    mAlertView = AlertView("温馨提示", "确认删除该订单？", "取消", ss, null, mContext, AlertView.Style.Alert,
                        object : OnItemClickListener {
                            override fun onItemClick(o: Any, i: Int) {
                                if (i == 0) {
                                    deleteOrder(orderListAdapter!!.getItem(position)!!.id)
                                }
                            }
                        })
                    mAlertView!!.show()
                }
            }
        })
    }

    /**
     * Every tab gets zero padding. The tab at `checkId` takes the accent colour for its label and
     * count, and every other tab gets #333333.
     */
    fun setTabItmeTextColor(checkId: Int) {
        for (i in 0 until tab_top.tabCount) {
            val customView = tab_top.getTabAt(i)!!.customView
            customView!!.setPadding(0, 0, 0, 0)
            val menuText = customView.findViewById<TextView>(R.id.order_item_menu)
            val menuNumText = customView.findViewById<TextView>(R.id.order_item_menu_num)
            if (i == checkId) {
                menuText.setTextColor(ContextCompat.getColor(activity!!, R.color.robins_egg_blue))
                menuNumText.setTextColor(ContextCompat.getColor(activity!!, R.color.robins_egg_blue))
            } else {
                menuText.setTextColor(Color.parseColor("#333333"))
                menuNumText.setTextColor(Color.parseColor("#333333"))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads when the shown tab comes back (e.g. from an order's detail). When a hidden
        // fragment is shown again, onHiddenChanged does the reload.
        if (isVisible) {
            getOrderCount()
            getOrderList(false, true)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getOrderCount()
            getOrderList(false, true)
        }
    }

    /**
     * `isLoad` selects between the next page and page 1, and `isShowDialog` is passed through to
     * the request. For example, after two load-mores `index` is 3, and a pull-to-refresh sets it
     * back to 1 and empties the list.
     */
    fun getOrderList(isLoad: Boolean, isShowDialog: Boolean) {
        if (isLoad) {
            index++
        } else {
            index = 1
            // Clearing before the request leaves the list empty while page 1 loads.
            itemList.clear()
            // A reload (e.g. of another tab) may load more again after a last page.
            mSwipeRefreshLayout.setNoMoreData(false)
        }
        if (orderListAdapter != null) {
            orderListAdapter!!.notifyDataSetChanged()
        }
        // Page size is fixed at "10". The callback runs against whatever `type` was selected when
        // it was sent.
        NetFactoryUtils().getOrderList(
            isShowDialog,
            context,
            type,
            index,
            "10",
            object : JsonCallBack() {
                override fun success(str: String) {
                    val response = Gson().fromJson(str, OrderListResponse::class.java)
                    if (response?.isSucc!!) {
                        // An empty page marks the end of the data. The empty view is visible only
                        // when the adapter has no rows, so after a later empty page the rows
                        // loaded earlier stay on screen.
                        if (response.data.size == 0) {
                            mSwipeRefreshLayout.finishLoadMoreWithNoMoreData()
                            orderListAdapter?.setEmptyView(notDataView)
                        } else {
                            // A first page replaces the rows even when loads overlapped.
                            if (!isLoad) itemList.clear()
                            // Later pages are appended, for example 10 rows plus page 2's 10 makes
                            // 20.
                            itemList.addAll(response.data)

                        }
                    } else {
                        ToastUtils.showToast(activity, response.error)
                    }
                    // Both indicators are finished whichever one started the request, because
                    // finishing one that is not running is harmless.
                    orderListAdapter?.notifyDataSetChanged()
                    mSwipeRefreshLayout.finishLoadMore()
                    mSwipeRefreshLayout.finishRefresh()
                }

                // A failed page is asked for again on the next load-more, and both indicators are
                // finished as on success.
                override fun error() {
                    // For example, if page 3 fails, `index` drops back to 2, and the next
                    // load-more asks for page 3 again.
                    if (isLoad) index--
                    mSwipeRefreshLayout.finishLoadMore(false)
                    mSwipeRefreshLayout.finishRefresh(false)
                }
            })
    }

    fun getOrderCount() {
        // It sends the current `type` and `index` with page size "20". The response carries one
        // count per status, and those counts go to the tabs in label order.
        NetFactoryUtils.getOrderCount(
            activity,
            type,
            index,
            "20",
            object : JsonCallBack() {
                override fun success(str: String) {
                    val response = Gson().fromJson(str, OrderCountResponse::class.java)
                    list.clear()
                    list.add(response.data.order_all)
                    list.add(response.data.order_new)
                    list.add(response.data.order_pay)
                    list.add(response.data.order_success)
                    list.add(response.data.order_complaint)
                    // Both `list` and `orderStatuses` have five entries, so `list[i]` pairs each
                    // count with its tab.
                    for (i in orderStatuses.indices) {
                        val customView = tab_top.getTabAt(i)!!.customView
                        val menuNumText = customView!!.findViewById<TextView>(R.id.order_item_menu_num)
                        menuNumText.text = list[i]
                    }
                    // The highlight is reapplied to the selected tab after the counts change.
                    setTabItmeTextColor(tabSelect)
                }

                // A failed count request leaves the previous counts showing.
                override fun error() {}
            })
    }

    fun deleteOrder(orderId: String?) {
        // Posts the user id from preferences, the order id and the token. The request is tagged
        // with this fragment.
        OkGo.post<DelOrderActionResponse>(ConfigServerInterface.getIntances().DELETE_ORDER)
            .tag(this@OrderListFragment)
            .params("uid", PreferenceHelper.getString("uid", ""))
            .params("id", orderId)
            .params("token", TokenUtils().token)
            .execute(object : Callback<DelOrderActionResponse?> {
                override fun onStart(request: Request<DelOrderActionResponse?, out Request<*, *>>) {
                    // The loading hub is shown as the request starts. `onSuccess` and `onError`
                    // hide it, and `onFinish` hides it again at the end.
                    showLodingHub("正在处理")
                }

                override fun uploadProgress(progress: Progress) {}
                override fun downloadProgress(progress: Progress) {}
                override fun onSuccess(response: Response<DelOrderActionResponse?>) {
                    cancelHub()
                    val result = response.body()
                    // After a successful delete, the counts and page 1 are reloaded quietly so the
                    // removed row and its count disappear.
                    if (result!!.isSucc) {
                        ToastUtils.showToast(mContext, result.success)
                        getOrderCount()
                        getOrderList(false, false)
                    } else {
                        ToastUtils.showToast(mContext, result.error)
                    }
                }

                override fun onCacheSuccess(response: Response<DelOrderActionResponse?>) {}
                override fun onError(response: Response<DelOrderActionResponse?>) {
                    cancelHub()
                }

                override fun onFinish() {
                    cancelHub()
                }

                @Throws(Throwable::class)
                override fun convertResponse(response: okhttp3.Response): DelOrderActionResponse {
                    return Gson().fromJson(
                        response.body!!.string(),
                        DelOrderActionResponse::class.java
                    )
                }
            })
    }

    fun agree(orderId: String?) {
        // It sends the order id with the loading dialog enabled. On success it opens the order's
        // detail screen with only the id.
        NetFactoryUtils.agree(true, mContext, orderId, object : JsonCallBack() {
            override fun success(str: String) {
                val response = Gson().fromJson(str, BaseResponse::class.java)
                if (response!!.isSucc) {
                    ToastUtils.showToast(activity, "接单成功!")
                    val intent = Intent(activity, OrderDetailActivity::class.java)
                    intent.putExtra("orderId", orderId)
                    mContext.startActivity(intent)
                } else {
                    ToastUtils.showToast(activity, response.error)
                }
            }

            override fun error() {}
        })
    }

    override fun onDismiss(actionSheet: ActionSheet, isCancel: Boolean) {}
    /**
     * `index` follows the order passed to `setOtherButtonTitles`: 0 opens Tencent Maps, 1 opens
     * Amap and 2 opens Baidu Maps.
     */
    override fun onOtherButtonClick(actionSheet: ActionSheet, index: Int) {
        when (index) {
            0 -> openTencent()
            1 -> startNavGao()
            2 -> startNavi()
        }
    }

    /**
     * 打开百度地图进行导航
     */
    private fun startNavi() {
        // If the package is missing, a toast appears and no intent is sent.
        if (isAvilible("com.baidu.BaiduMap")) {
            val intent = Intent(Intent.ACTION_VIEW)
            // The destination is written as a name and a lat/lng pair; for example, address "A" at
            // 30.5, 114.3 gives "name:A|latlng:30.5,114.3".
            intent.data = Uri.parse("baidumap://map/direction?origin=我的位置&destination=name:" + endaddress + "|latlng:" +
                        endLatlng!!.latitude + "," +
                        endLatlng!!.longitude + "&mode=driving&sy=0&index=0&target=1")
            startActivity(intent)
        } else {
            ToastUtils.showToast(activity, "您尚未安装百度地图或地图版本过低！")
        }
    }


    private fun startNavGao() {
        if (isAvilible("com.autonavi.minimap")) {
            val intent = Intent(Intent.ACTION_VIEW)
            // `setPackage` limits the intent to that app, so it is not offered to any other
            // handler of the scheme.
            intent.setPackage("com.autonavi.minimap")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data =
                Uri.parse("androidamap://route?sourceApplication=2131689500&sname=我的位置&dlat=" + endLatlng!!.latitude + "&dlon=" + endLatlng!!.longitude + "&dname=" + endaddress + "&dev=0&m=0&t=0")
            startActivity(intent)
        } else {
            ToastUtils.showToast(activity, "您尚未安装高德地图或地图版本过低！")
        }
    }


    private fun openTencent() {
        if (isAvilible("com.tencent.map")) {
            val intent = Intent(Intent.ACTION_VIEW)
            // The destination is given as an address name followed by "lat,lng" from `endLatlng`.
            intent.data = Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=0,0&to=" + endaddress
                        + "&tocoord=" + endLatlng!!.latitude + "," + endLatlng!!.longitude
                        + "&policy=1&referer=myapp")
            startActivity(intent)
        } else {
            ToastUtils.showToast(activity, "您尚未安装腾讯地图或地图版本过低！")
        }
    }

    /**
     * Collects the package name of each installed package and checks whether the wanted name is
     * among them; this runs on every sheet choice.
     */
    private fun isAvilible(packageName: String): Boolean {
        val packageManager = activity!!.packageManager
        val installedPackages = packageManager.getInstalledPackages(0)
        val packages: MutableList<String?> = ArrayList()
        for (i in installedPackages.indices) {
            packages.add(installedPackages[i].packageName)
        }
        return packages.contains(packageName)
    }

    /**
     * A pull-down reloads the counts and page 1 without the dialog, because the refresh header
     * already shows progress.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        getOrderCount()
        getOrderList(false, false)
    }

    /**
     * Loads the next page onto the current rows; `getOrderList` advances `index`.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getOrderList(true, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in `initViews`, so a destroyed fragment stops receiving
        // order events.
        EventBus.getDefault().unregister(this)
    }
}
