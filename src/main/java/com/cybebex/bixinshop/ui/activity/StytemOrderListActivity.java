/*
 * Shows a paged list of messages in a RecyclerView with load-more. The "op" extra chooses system
 * messages or order messages and is sent with each request. getList asks NetFactoryUtils for page
 * index, appends the parsed items to itemList, which also backs the adapter, and then advances
 * index. A page with fewer than 10 items sets is_end, so later load-more requests only end the
 * footer. Tapping the empty or error view resets index to 1 and is_end to false, then requests
 * again. Closing the screen posts a MsgEvent.
 */
package com.cybebex.bixinshop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.event.MsgEvent;
import com.cybebex.bixinshop.loadmore.CustomLoadMoreView;
import com.cybebex.bixinshop.net.JsonCallBack;
import com.cybebex.bixinshop.net.NetFactoryUtils;
import com.cybebex.bixinshop.response.StytemOrderResponse;
import com.cybebex.bixinshop.ui.adapter.StytemOrderListAdapter;
import com.cybebex.bixinshop.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StytemOrderListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.rv_stytem_order)
    RecyclerView rv_stytem_order;
    private StytemOrderListAdapter stytemOrderListAdapter;
    /**
     * The next page number to request, starting at 1. It is advanced only after a successful page.
     */
    private int index = 1;
    /**
     * Set once a page returns fewer than 10 items. While it is set, onLoadMoreRequested stops
     * paging.
     */
    private boolean is_end = false;
    /**
     * The adapter is built on this same list, so addAll followed by notifyDataSetChanged shows the
     * new rows.
     */
    private List<StytemOrderResponse.ListBean> itemList = new ArrayList<>();
    private View notDataView;
    private View errorView;
    /**
     * The value "1" titles the screen as system messages, and any other value as order messages.
     * The value is also passed to the server.
     */
    private String op = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // On recreation, op comes from the saved bundle written in onSaveInstanceState, so the
        // list type survives.
        if (savedInstanceState == null) {
            op = intent.getStringExtra("op");
        } else {
            op = savedInstanceState.getString("op");
        }
        if (op.equals("1")) {
            setTitleMiddleText("系统消息");
        } else {
            setTitleMiddleText("订单消息");
        }
        getList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("op", op);
    }

    @Override
    protected void initViews() {
        rv_stytem_order.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_stytem_order.setLayoutManager(manager);
        stytemOrderListAdapter = new StytemOrderListAdapter(mContext, R.layout.item_stytem_order, itemList);
        stytemOrderListAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        // The loading layout serves as the empty view until the first response replaces it with
        // notDataView or errorView.
        stytemOrderListAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rv_stytem_order.getParent());
        stytemOrderListAdapter.setOnLoadMoreListener(this, rv_stytem_order);
        stytemOrderListAdapter.setLoadMoreView(new CustomLoadMoreView());
        rv_stytem_order.setAdapter(stytemOrderListAdapter);
        // The view is inflated against the list's parent for layout params, but not attached; the
        // adapter shows it when it is set as the empty view.
        notDataView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) rv_stytem_order.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts paging from page 1 so the next response is treated as a fresh first
                // page.
                is_end = false;
                index = 1;
                stytemOrderListAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rv_stytem_order.getParent());
                getList();
            }
        });
        errorView = LayoutInflater.from(mContext).inflate(R.layout.error_view, (ViewGroup) rv_stytem_order.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_end = false;
                index = 1;
                stytemOrderListAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rv_stytem_order.getParent());
                getList();
            }
        });
        stytemOrderListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only items whose isdetails is "1" open a detail screen. Type "3" makes
                // WebActivity take its message-detail branch and fetch this id.
                if (stytemOrderListAdapter.getItem(position).getIsdetails().equals("1")) {
                    Intent intent = new Intent(StytemOrderListActivity.this, WebActivity.class);
                    intent.putExtra("id", stytemOrderListAdapter.getItem(position).getId());
                    intent.putExtra("type", "3");
                    startActivity(intent);
                }

            }
        });
    }

    private void getList() {
        new NetFactoryUtils().getMsgList(true, this, op, index, new JsonCallBack() {
            @Override
            public void success(String json) {
                StytemOrderResponse stytemOrderResponse = new Gson().fromJson(json, StytemOrderResponse.class);
                if (stytemOrderResponse.isSucc()) {
                    // For example, a page of 7 items sets is_end and installs notDataView, which
                    // appears only if the list is still empty. A page of exactly 10 lets the next
                    // scroll request page index+1.
                    if (stytemOrderResponse.getList().size() < 10) {
                        is_end = true;
                        stytemOrderListAdapter.setEmptyView(notDataView);
                    }
                    itemList.addAll(stytemOrderResponse.getList());
                    // Advancing only after a successful page means a failed request retries the
                    // same page number.
                    index++;
                    stytemOrderListAdapter.notifyDataSetChanged();
                    // Finishes the current load so the adapter can fire onLoadMoreRequested again
                    // at the bottom.
                    stytemOrderListAdapter.loadMoreComplete();
                } else {
                    // The server reported failure: its error is toasted, and index stays unchanged
                    // for the retry.
                    ToastUtils.showToast(getApplicationContext(), stytemOrderResponse.getError());
                    stytemOrderListAdapter.setEmptyView(errorView);
                    stytemOrderListAdapter.loadMoreComplete();
                }
            }

            @Override
            public void error() {
                // errorView is visible only while the list has no items. Tapping it restarts from
                // page 1. Below rows already shown, the footer shows the failure; tapping it asks
                // for the same page again.
                stytemOrderListAdapter.setEmptyView(errorView);
                stytemOrderListAdapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // The adapter calls this near the end of the list. Once the last page is known, it shows
        // the end state instead of making another request.
        if (is_end) {
            stytemOrderListAdapter.loadMoreEnd();
        } else {
            getList();
        }
    }

    @Override
    protected void onDestroy() {
        // Posted before the activity is torn down, so other screens subscribed to MsgEvent learn
        // that the message list was closed.
        EventBus.getDefault().post(new MsgEvent(""));
        super.onDestroy();
    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.activity_stytem_order_list;
    }
}
