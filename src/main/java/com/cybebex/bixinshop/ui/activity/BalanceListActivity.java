/*
 * Shows the user's transaction records as a paged list, with the balance and a monthly figure in a
 * header line. initViews builds the list with a loading placeholder, a load-more listener and two
 * tap-to-retry views, then asks for page 1. getList posts the uid, the page number `index` and a
 * page size of 20. A successful reply rewrites the header, appends the page's rows to itemList and
 * advances `index`. A page with no rows sets is_end, which makes onLoadMoreRequested end paging
 * instead of fetching again.
 */
package com.cybebex.bixinshop.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.loadmore.CustomLoadMoreView;
import com.cybebex.bixinshop.response.BalanceResponse;
import com.cybebex.bixinshop.ui.adapter.BalanceListAdapter;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.cybebex.bixinshop.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class BalanceListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.tv_balance)
    TextView tv_balance;
    @BindView(R.id.rv_balance)
    RecyclerView rv_balance;
    private BalanceListAdapter balanceListAdapter;

    /**
     * The next page to request. It starts at 1 and grows by one after every successful reply,
     * including one that has no rows.
     */
    private int index = 1;
    /**
     * Set when a page comes back with no rows. While it is true, load-more requests stop without
     * contacting the server.
     */
    private boolean is_end = false;
    private View notDataView;
    /**
     * Each page's rows are appended here before the adapter is notified.
     */
    private List<BalanceResponse.ListBean> itemList = new ArrayList<>();
    private View errorView;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.activity_balance_list;
    }

    @Override
    protected void initViews() {
        setTitleMiddleText("交易记录");
        rv_balance.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_balance.setLayoutManager(layoutManager);
        balanceListAdapter = new BalanceListAdapter(mContext, R.layout.item_balance, itemList);
        balanceListAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        // Shows the loading layout until the first response replaces it with the no-data or error
        // view, or with rows.
        balanceListAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rv_balance.getParent());
        // Passing rv_balance lets the adapter call onLoadMoreRequested when the list is scrolled
        // to its end.
        balanceListAdapter.setOnLoadMoreListener(this, rv_balance);
        balanceListAdapter.setLoadMoreView(new CustomLoadMoreView());
        rv_balance.setAdapter(balanceListAdapter);
        notDataView = LayoutInflater.from(mContext)
                .inflate(R.layout.empty_view, (ViewGroup) rv_balance.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the no-data view restarts paging at page 1 with the loading layout
                // showing. itemList is not cleared here.
                is_end = false;
                index = 1;
                balanceListAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rv_balance.getParent());
                getList();
            }
        });
        errorView = LayoutInflater.from(mContext)
                .inflate(R.layout.error_view, (ViewGroup) rv_balance.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset as the no-data view, so a failed first load can be retried.
                is_end = false;
                index = 1;
                balanceListAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rv_balance.getParent());
                getList();
            }
        });

        // Called last, because the success and error callbacks use notDataView and errorView,
        // which are created above.
        getList();
    }

    private void getList() {
        OkGo.<BalanceResponse>post(ConfigServerInterface.getIntances().BALANCE)
                .tag(this)
                .params("uid", PreferenceHelper.getString("uid", ""))
                .params("n", index)
                .params("per", "20")
                .execute(new Callback<BalanceResponse>() {
                    @Override
                    public void onStart(Request<BalanceResponse, ? extends Request> request) {

                    }

                    @Override
                    public BalanceResponse convertResponse(Response response) throws Throwable {
                        return new Gson().fromJson(response.body().string(), BalanceResponse.class);
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response<BalanceResponse> response) {

                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<BalanceResponse> response) {
                        if (response.body().isSucc()) {
                            // The header is rebuilt from each reply, so it shows the values from
                            // the latest page fetched.
                            tv_balance.setText("当前余额：" + response.body().getTotal() + "  /  当月奖励：" + response.body().getJl());
                            // If the first page is empty, the no-data view appears. If, say, page
                            // 3 is empty, is_end becomes true and `index` still moves from 3 to 4,
                            // but the next load-more calls loadMoreEnd instead of fetching page 4.
                            if (response.body().getList().size() == 0) {
                                is_end = true;
                                balanceListAdapter.setEmptyView(notDataView);
                            }
                            itemList.addAll(response.body().getList());
                            index++;
                            balanceListAdapter.notifyDataSetChanged();
                            // Clears the adapter's loading state so that the next scroll to the
                            // end can trigger another request.
                            balanceListAdapter.loadMoreComplete();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), response.body().getError());
                            // `index` is not advanced on a server-reported failure, so the next
                            // load-more asks for the same page again.
                            balanceListAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<BalanceResponse> response) {
                        // The error view appears while the list is empty. Tapping it retries from
                        // page 1. Below rows already shown, the footer shows the failure, and
                        // tapping it asks for the same page again.
                        balanceListAdapter.setEmptyView(errorView);
                        balanceListAdapter.loadMoreFail();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void uploadProgress(Progress progress) {

                    }

                    @Override
                    public void downloadProgress(Progress progress) {

                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // The adapter's footer shows the end state, and no more requests are sent until a retry
        // view resets is_end.
        if (is_end) {
            balanceListAdapter.loadMoreEnd();
        } else {
            getList();
        }
    }
}
