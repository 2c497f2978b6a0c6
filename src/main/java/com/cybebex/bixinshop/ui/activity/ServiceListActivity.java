/*
 * Shows the services for the stored uid in a paged list split across two shelf tabs. Each item can
 * be moved on or off the shelf, deleted, or opened for editing. The intent extra "flag" chooses
 * between two modes: manage mode loads at once and offers pull-to-refresh and load-more, while
 * search mode waits for a tap on the search area and sends the text of et_ss as the label. Every
 * load goes through getList, which reads the shared fields index, selectTab, isFresh and itemList.
 * Tab changes, refresh, load-more, the retry views, release events and successful delete or shelf
 * calls each reset or advance those fields before calling it.
 */
package com.cybebex.bixinshop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.event.ReleaseServiceEvent;
import com.cybebex.bixinshop.loadmore.CustomLoadMoreView;
import com.cybebex.bixinshop.response.ServiceResponse;
import com.cybebex.bixinshop.ui.adapter.ServiceListAdapter;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.cybebex.bixinshop.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceListActivity extends BaseActivity implements OnLoadMoreListener, View.OnClickListener, OnRefreshListener {
    @BindView(R.id.service_back)
    ImageView serviceBack;
    @BindView(R.id.service_fsearch)
    LinearLayout serviceFsearch;
    @BindView(R.id.service_manager)
    TextView service_manager;
    @BindView(R.id.service_search_layout)
    LinearLayout serviceSearchLayout;
    @BindView(R.id.rv_service)
    RecyclerView rv_service;
    @BindView(R.id.service_tab)
    TabLayout service_tab;
    @BindView(R.id.send_service)
    Button sendService;
    @BindView(R.id.send_service_layout)
    LinearLayout send_service_layout;
    @BindView(R.id.et_ss)
    EditText et_ss;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Page number sent as "n", with 20 items per page. It starts at 1, is reset to 1 for every
     * full reload, and is raised by load-more.
     */
    private int index = 1;
    private ServiceListAdapter serviceListAdapter;
    private List<ServiceResponse.GoodsBean> itemList = new ArrayList<>();
    /**
     * True means search mode. It is read once in initViews and then used by onResume,
     * initRecyclerView, onClick and getList, so it must be set before any of them run.
     */
    private Boolean flag;
    /**
     * Position of the chosen tab, 0 or 1, sent as the "shelf" parameter.
     */
    private int selectTab = 0;
    /**
     * Plain tab titles without counts, kept so getList can rebuild each title as the title plus
     * "(count)" on every success.
     */
    private List<String> tabList = new ArrayList<>();
    private AlertView mAlertView;
    private View notDataView;
    private View errorView;
    /**
     * When true, getList's success handler empties itemList before adding the new page, so the
     * reply replaces the list. Load-more sets it false so pages are appended instead.
     */
    private boolean isFresh = false;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.activity_service_list;
    }

    @Override
    protected boolean isUseDefaultTitleLayout() {
        return false;
    }

    @Override
    protected void initViews() {
        // A missing extra means manage mode.
        flag = getIntent().getBooleanExtra("flag", false);
        // Search mode hides the manage text and the add-service bar, and shows the search bar.
        if (flag) {
            service_manager.setVisibility(View.GONE);
            send_service_layout.setVisibility(View.GONE);
            serviceSearchLayout.setVisibility(View.VISIBLE);
        } else {
            service_manager.setVisibility(View.VISIBLE);
            send_service_layout.setVisibility(View.VISIBLE);
            serviceSearchLayout.setVisibility(View.GONE);
        }
        // Registered here and unregistered in onDestroy; onMoonEvent receives release events only
        // while registered.
        EventBus.getDefault().register(this);
        serviceBack.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        sendService.setOnClickListener(this);
        serviceFsearch.setOnClickListener(this);
        // The tabs are built before the adapter exists. This is harmless only because
        // initTabLayout adds the listener after the tabs, so the automatic selection of the first
        // tab never calls into the adapter.
        initTabLayout();
        initRecyclerView();
        initCommonView();
        // In search mode nothing is fetched until the search area is tapped.
        if (!flag) {
            getList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after initViews, so flag is already set. Search mode turns off both pull-to-refresh
        // and load-more, leaving the search tap as its only way to load.
        if (!flag) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    private void initCommonView() {
        // Inflated against the list's parent for layout parameters but not attached; the adapter
        // shows it later as its empty view.
        notDataView = LayoutInflater.from(mContext).inflate(R.layout.no_service, (ViewGroup) rv_service.getParent(), false);
        // Tapping the empty view reloads from page 1 and shows the loading placeholder until the
        // reply arrives.
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index = 1;
                serviceListAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rv_service.getParent());
                getList();
            }
        });
        // getList's error handler sets this as the empty view; tapping it retries in the same way.
        errorView = LayoutInflater.from(mContext).inflate(R.layout.error_view, (ViewGroup) rv_service.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index = 1;
                serviceListAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rv_service.getParent());
                getList();
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        rv_service.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        rv_service.setLayoutManager(manager);
        serviceListAdapter = new ServiceListAdapter(mContext, R.layout.item_service, itemList);
        serviceListAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        if (!flag) {
            // Only manage mode shows a loading placeholder at start, because only manage mode
            // starts a fetch in initViews.
            serviceListAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rv_service.getParent());
        }
        serviceListAdapter.setLoadMoreView(new CustomLoadMoreView());
        rv_service.setAdapter(serviceListAdapter);
        serviceListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                Intent intent;
                switch (view.getId()) {
                    case R.id.but_up_down:
                        // The prompt swaps the digits in the item's shelf value for the off-shelf
                        // and on-shelf words, so the question reads differently for "0" and "1".
                        mAlertView = new AlertView("提示", "确定" + serviceListAdapter.getItem(position).getShelf().replace("0", "下架").replace("1", "上架") + "此服务？",
                                "取消", new String[]{"确定"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int i) {
                                        // Index 0 is the single non-cancel button.
                                        if (i == 0) {
                                            // Sends the opposite shelf value: "0" becomes "1", and
                                            // any other value becomes "0". The item is looked up
                                            // again by position when the user confirms.
                                            if (serviceListAdapter.getItem(position).getShelf().equals("0")) {
                                                UP_DOWN(serviceListAdapter.getItem(position).getId(), "1", position);
                                            } else {
                                                UP_DOWN(serviceListAdapter.getItem(position).getId(), "0", position);
                                            }
                                        }
                                    }
                                });
                        mAlertView.show();
                        break;
                    case R.id.but_del:
                        mAlertView = new AlertView("提示", "确定删除此服务？", "取消", new String[]{"确定"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int i) {
                                if (i == 0) {
                                    // Deletes by the server id of the item at the tapped position.
                                    delGoods(serviceListAdapter.getItem(position).getId(), position);
                                }
                            }
                        });
                        mAlertView.show();
                        break;
                    case R.id.but_edit:
                        // Edit opens the release screen with type "edit", the item's id and its
                        // examine value.
                        intent = new Intent(ServiceListActivity.this, ReleaseServiceActivity.class);
                        intent.putExtra("type", "edit");
                        intent.putExtra("goodsId", serviceListAdapter.getItem(position).getId());
                        intent.putExtra("examine", serviceListAdapter.getItem(position).getExamine());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * 初始化tablayout
     */
    private void initTabLayout() {
        tabList.add("已上架");
        tabList.add("未上架");

        // Adding tabs to an empty TabLayout selects the first one, so tab 0 is chosen at start,
        // matching selectTab's initial 0.
        for (int i = 0; i < tabList.size(); i++) service_tab.addTab(service_tab.newTab().setText(tabList.get(i)));
        // Assumes the TabLayout's first child is the LinearLayout holding the tab views. Dividers
        // are drawn between tabs with 25 px of padding.
        LinearLayout linearLayout = (LinearLayout) service_tab.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        linearLayout.setDividerPadding(25);
        service_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab switch resets to page 1, empties the list and shows the loading
                // placeholder before fetching the other shelf.
                selectTab = tab.getPosition();
                index = 1;
                itemList.clear();
                // With isFresh set, the success handler clears the list again before adding, so
                // the new tab's first page replaces whatever is shown.
                isFresh = true;
                serviceListAdapter.notifyDataSetChanged();
                serviceListAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rv_service.getParent());
                Log.e("===", "1");
                getList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.service_back:
                onBackPressed();
                break;
            case R.id.send_service:
                intent = new Intent(ServiceListActivity.this, ReleaseServiceActivity.class);
                intent.putExtra("type", "add");
                intent.putExtra("goodsId", "");
                startActivity(intent);
                break;
            case R.id.service_fsearch:
                // In search mode the tap runs the search in place: the list is emptied and fetched
                // with the current index and search text. In manage mode it opens a second
                // instance of this activity with flag set to true.
                if (flag) {
                    itemList.clear();
                    getList();
                } else {
                    intent = new Intent(ServiceListActivity.this, ServiceListActivity.class);
                    intent.putExtra("flag", true);
                    startActivity(intent);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ReleaseServiceEvent releaseServiceEvent) {
        // Any release event reloads page 1 of the current tab behind the loading placeholder.
        if (releaseServiceEvent != null) {
            index = 1;
            itemList.clear();
            serviceListAdapter.notifyDataSetChanged();
            serviceListAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rv_service.getParent());
            getList();
        }
    }

    // 获取列表
    private void getList() {
        // Every request is tagged with this activity. The uid comes from preferences, defaulting
        // to an empty string.
        OkGo.<ServiceResponse>post(ConfigServerInterface.getIntances().GOODLIST)
                .tag(this)
                .params("uid", PreferenceHelper.getString("uid", ""))
                .params("n", index)
                .params("per", "20")
                .params("label", et_ss.getText().toString())
                .params("shelf", String.valueOf(selectTab))
                .execute(new Callback<ServiceResponse>() {
                    @Override
                    public void onStart(Request<ServiceResponse, ? extends Request> request) {
                        // The loading hub stays up until onFinish closes it.
                        showLodingHub("");
                    }

                    @Override
                    public ServiceResponse convertResponse(okhttp3.Response response) throws Throwable {
                        // Reads the whole body as text and maps it with Gson; this object is what
                        // response.body() returns in onSuccess.
                        return new Gson().fromJson(response.body().string(), ServiceResponse.class);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ServiceResponse> response) {
                        // Only a reply whose isSucc is true changes the list. Otherwise the
                        // server's error text is toasted and the list stays as it was.
                        if (response.body().isSucc()) {
                            // From now on an empty list shows the no-service view instead of the
                            // loading placeholder.
                            serviceListAdapter.setEmptyView(notDataView);
                            if (!flag) {
                                // Manage mode appends the server counts to the titles; for
                                // example, sale 5 and no_sale 2 give "已上架(5)" and "未上架(2)".
                                service_tab.getTabAt(0).setText(tabList.get(0) + "(" + response.body().getSale() + ")");
                                service_tab.getTabAt(1).setText(tabList.get(1) + "(" + response.body().getNo_sale() + ")");
                            }
                            if (isFresh) {
                                itemList.clear();
                            }
                            // Example: after pages 1 and 2 of 20 items each, a load-more with
                            // index 3 appends to the 40 rows. A refresh has isFresh true, so it
                            // clears them first.
                            itemList.addAll(response.body().getGoods());
                            serviceListAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), response.body().getError());
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<ServiceResponse> response) {
                        // The error view appears only while the list has no rows.
                        serviceListAdapter.setEmptyView(errorView);
                        // Example: load-more raises index from 2 to 3; the failure brings it back
                        // to 2, so the next load-more requests 3 again.
                        if (index > 1) index--; // the page that failed is asked for again
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and error, so the refresh and load-more
                        // indicators stop and the hub closes either way.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        cancelHub();
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response<ServiceResponse> response) {
                    }
                });
    }

    // 删除服务
    private void delGoods(String id, final int pos) {
        // Deletes the item with the given id for the stored uid.
        OkGo.<ServiceResponse>post(ConfigServerInterface.getIntances().DELTETEGOOD)
                .tag(this)
                .params("id", id)
                .params("uid", PreferenceHelper.getString("uid", ""))
                .execute(new Callback<ServiceResponse>() {
                    @Override
                    public void onStart(Request<ServiceResponse, ? extends Request> request) {
                        showLodingHub("正在删除");
                    }

                    @Override
                    public ServiceResponse convertResponse(okhttp3.Response response) throws Throwable {
                        return new Gson().fromJson(response.body().string(), ServiceResponse.class);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ServiceResponse> response) {
                        if (response.body().isSucc()) {
                            // After a delete, the whole list reloads from page 1 so rows and tab
                            // counts match the server.
                            index = 1;
                            itemList.clear();
                            serviceListAdapter.notifyDataSetChanged();
                            getList();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), response.body().getError());
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<ServiceResponse> response) {

                    }

                    @Override
                    public void onFinish() {
                        cancelHub();
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response<ServiceResponse> response) {
                    }
                });
    }

    // 服务上架或下架
    private void UP_DOWN(String id, final String type, final int pos) {
        // Sends the new shelf value for the item, as chosen in the confirm dialog.
        OkGo.<ServiceResponse>post(ConfigServerInterface.getIntances().GOODSSHELF)
                .tag(this)
                .params("id", id)
                .params("uid", PreferenceHelper.getString("uid", ""))
                .params("shelf", type)
                .execute(new Callback<ServiceResponse>() {
                    @Override
                    public void onStart(Request<ServiceResponse, ? extends Request> request) {
                        showLodingHub("请稍后..");
                    }

                    @Override
                    public ServiceResponse convertResponse(okhttp3.Response response) throws Throwable {
                        return new Gson().fromJson(response.body().string(), ServiceResponse.class);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ServiceResponse> response) {
                        if (response.body().isSucc()) {
                            // Reloads from page 1 so the item leaves the current tab and the
                            // counts in both titles are refreshed.
                            index = 1;
                            itemList.clear();
                            getList();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), response.body().getError());
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<ServiceResponse> response) {

                    }

                    @Override
                    public void onFinish() {
                        cancelHub();
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response<ServiceResponse> response) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregistering here ends event delivery to this activity before teardown continues.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh fetches page 1 and replaces the list.
        isFresh = true;
        index = 1;
        getList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        isFresh = false;
        // Load-more requests the next page; with isFresh false, getList appends it.
        index++;
        getList();
    }
}
