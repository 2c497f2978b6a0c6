/*
 * Shows the user's accounts as a paged list and lets them pick, edit, add or delete one. initViews
 * wires the RecyclerView to AccountListAdapter over itemList, registers with EventBus and loads
 * page 1; getList posts the uid, page index and a page size of 20, appends each page and advances
 * index, while onLoadMoreRequested keeps asking until a page comes back empty. Tapping a row posts
 * an AccountEvent and closes the screen; an AddAccountEvent clears the list and reloads from page
 * 1. Delete confirms in a dialog, calls the server, then removes the row locally.
 */
package com.cybebex.bixinshop.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.base.BaseResponse;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.event.AccountEvent;
import com.cybebex.bixinshop.event.AddAccountEvent;
import com.cybebex.bixinshop.loadmore.CustomLoadMoreView;
import com.cybebex.bixinshop.response.AccountResponse;
import com.cybebex.bixinshop.ui.adapter.AccountListAdapter;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.cybebex.bixinshop.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Next page to request, 1-based; getList sends it and increments it after every successful
     * page, including an empty one.
     */
    private int index = 1;
    private View notDataView;
    private View errorView;
    /**
     * Set once a page returns no accounts; while true, load-more requests end the footer instead
     * of calling the server.
     */
    private boolean is_end = false;
    private AccountListAdapter accountListAdapter;
    /**
     * Same list object the adapter displays, so changes here appear after notifyDataSetChanged;
     * reassigning the field would leave the adapter showing the old list.
     */
    private List<AccountResponse.AccountsBean> itemList=new ArrayList<>();
    /**
     * Package-private rather than private because AccountListActivity_ViewBinding assigns these
     * fields directly.
     */
    @BindView(R.id.rv_tx)
    RecyclerView rv_tx;
    @BindView(R.id.tv_public_title_right)
    TextView tv_public_title_right;
    private AlertView mAlertView;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.activity_account_list;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so AddAccountEvent is delivered only
        // while the activity exists.
        EventBus.getDefault().register(this);
        setTitleMiddleText("账户");
        showTitleRightBtn("新增",0);
        rv_tx.setHasFixedSize(true);
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(OrientationHelper.VERTICAL);
        rv_tx.setLayoutManager(manager);
        accountListAdapter = new AccountListAdapter(mContext,R.layout.item_account, itemList);
        accountListAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        // The adapter shows its empty view only while it has no rows, so the loading layout covers
        // the first request.
        accountListAdapter.setEmptyView(R.layout.loading_view,(ViewGroup)rv_tx.getParent());
        // Makes the adapter call onLoadMoreRequested when the list is scrolled to its end.
        accountListAdapter.setOnLoadMoreListener(this, rv_tx);
        accountListAdapter.setLoadMoreView(new CustomLoadMoreView());
        rv_tx.setAdapter(accountListAdapter);

        // Inflated once without attaching to the parent, so the same view can be handed to
        // setEmptyView each time the list turns out empty.
        notDataView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) rv_tx.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_end = false;
                index=1;
                accountListAdapter.setEmptyView(R.layout.loading_view,(ViewGroup)rv_tx.getParent());
                getList();
            }
        });

        errorView = LayoutInflater.from(mContext).inflate(R.layout.error_view, (ViewGroup) rv_tx.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_end = false;
                index=1;
                accountListAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rv_tx.getParent());
                getList();
            }
        });


        tv_public_title_right.setOnClickListener(this);



        accountListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Acts as a picker: the chosen account's make_accounts and id go out on EventBus
                // to whichever screen subscribed, then this screen closes.
                EventBus.getDefault().post(new AccountEvent(accountListAdapter.getItem(position).getMake_accounts(), accountListAdapter.getItem(position).getId()));
                finish();
            }
        });
        accountListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                switch (view.getId()){
                    case R.id.but_account_edit:
                        // Opens the editor in edit mode for this row's id; an AddAccountEvent
                        // posted afterwards reloads the list through onMoonEvent.
                        startActivity(new Intent(AccountListActivity.this,AddAccountActivity.class).putExtra("type","edit").putExtra("accountId",accountListAdapter.getItem(position).getId()));
                        break;
                    case R.id.but_account_del:
                        mAlertView = new AlertView("提示", "确认删除该账号？", "取消", new String[]{"确定"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int which) {
                                // which is 0 for the single entry of the others array; the
                                // captured position is the row tapped when the dialog opened.
                                if (which==0){
                                    delAccount(accountListAdapter.getItem(position).getId(),position);
                                }
                            }
                        });
                        mAlertView.show();
                        break;
                }

            }
        });
        getList();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_public_title_right:
                // Opens AddAccountActivity with type add, the counterpart of the edit case in the
                // row click handler.
                startActivity(new Intent(this,AddAccountActivity.class).putExtra("type","add").putExtra("accountId",""));
                break;
        }
    }

    private void getList() {

        // tag(this) groups the request under this activity for tag-based cancelling in OkGo; per
        // fixes the page size at 20 rows, and n carries index.
        OkGo.<AccountResponse>post(ConfigServerInterface.getIntances().ACCOUNTSLIST)
                .tag(this)
                .params("uid", PreferenceHelper.getString("uid", ""))
                .params("n", index)
                .params("per","20")
                .execute(new Callback<AccountResponse>() {
                    @Override
                    public AccountResponse convertResponse(okhttp3.Response response) throws Throwable {

                        // The response body can be read only once, so it is read here as a String
                        // and handed to Gson.
                        String data = response.body().string();
                        return new Gson().fromJson(data, AccountResponse.class);
                    }

                    @Override
                    public void onStart(Request<AccountResponse, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<AccountResponse> response) {

                        if(response.body().isSucc()){
                            // getAccounts() must be non-null whenever isSucc() is true, since
                            // size() is called on it directly. An empty page marks the end;
                            // notDataView becomes the empty view but appears only if no earlier
                            // page added rows.
                            if (response.body().getAccounts().size()==0) {
                                is_end = true;
                                accountListAdapter.setEmptyView(notDataView);
                            }
                            itemList.addAll(response.body().getAccounts());
                            // Worked example: page 1 returns 20 rows and index becomes 2; page 2
                            // returns 5, index becomes 3 and is_end stays false; page 3 returns 0,
                            // so is_end turns true, index becomes 4, and the next load-more
                            // request calls loadMoreEnd.
                            index++;
                            accountListAdapter.notifyDataSetChanged();
                            accountListAdapter.loadMoreComplete();

                        }else{
                            ToastUtils.showToast(getApplicationContext(), response.body().getError());
                            // A failed reply still completes the footer, so another scroll to the
                            // end retries the same index, which was not advanced.
                            accountListAdapter.loadMoreComplete();
                        }

                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response<AccountResponse> response) {

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<AccountResponse> response) {
                        // errorView is shown as the empty view; tapping it restarts from page 1.
                        // Below rows already shown, the footer shows the failure; tapping it asks
                        // for the same page again.
                        accountListAdapter.setEmptyView(errorView);
                        accountListAdapter.loadMoreFail();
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
    /**
     * pos is the adapter position from the row click; the row is removed locally only after the
     * server reports success, without reloading the page.
     */
    private void delAccount(String id,final int pos){
        OkGo.<BaseResponse>post(ConfigServerInterface.getIntances().DELETEACCOUNTS)
                .tag(this)
                .params("id", id)
                .params("uid",PreferenceHelper.getString("uid",""))
                .execute(new Callback<BaseResponse>() {
                    @Override
                    public BaseResponse convertResponse(okhttp3.Response response) throws Throwable {

                        String data = response.body().string();
                        return new Gson().fromJson(data, BaseResponse.class);
                    }

                    @Override
                    public void onStart(Request<BaseResponse, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {
                        if(response.body().isSucc()){
                            ToastUtils.showToast(getApplicationContext(), "删除成功");
                            itemList.remove(pos);
                            accountListAdapter.notifyDataSetChanged();
                        }else {
                            ToastUtils.showToast(getApplicationContext(), response.body().getError());
                        }
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<BaseResponse> response) {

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
        // Once is_end is set, the footer shows its end state and no request is made until a reset
        // sets is_end back to false.
        if (is_end) {
            accountListAdapter.loadMoreEnd();
        } else {
            getList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(AddAccountEvent accountEvent) {
        if(accountEvent!=null){
            is_end = false;
            index=1;
            // Clearing before the refetch keeps page 1 from being appended after the stale rows;
            // index and is_end are reset so paging starts over.
            itemList.clear();
            accountListAdapter.notifyDataSetChanged();
            accountListAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rv_tx.getParent());
            getList();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews; without it EventBus would keep a reference to
        // this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
