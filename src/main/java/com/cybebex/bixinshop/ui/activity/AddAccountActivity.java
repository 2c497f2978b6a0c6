/*
 * Lets the user create or edit one bank-card payout account. onCreate takes the mode ("type") and
 * the account id from the launching Intent, or from the state saved by onSaveInstanceState after
 * recreation. In "edit" mode it fetches the stored account and fills the fields from it. A tap on
 * the submit button checks that no field is blank, then posts every field with the stored uid and
 * the account id to the save endpoint. On success it posts an AddAccountEvent on the default
 * EventBus and closes the screen.
 */
package com.cybebex.bixinshop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.base.BaseResponse;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.event.AddAccountEvent;
import com.cybebex.bixinshop.response.AccountInfoResponse;
import com.cybebex.bixinshop.utils.NameUtils;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.cybebex.bixinshop.utils.ToastUtils;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class AddAccountActivity extends BaseActivity {

    @BindView(R.id.et_tx_name)
    EditText et_tx_name;
    @BindView(R.id.et_tx_bank)
    EditText et_tx_bank;
    @BindView(R.id.et_tx_bank_zh)
    EditText et_tx_bank_zh;
    @BindView(R.id.et_tx_bank_num)
    EditText et_tx_bank_num;
    @BindView(R.id.but_add)
    Button but_add;

    /**
     * Both start as "" but are overwritten in onCreate. getStringExtra returns null when an extra
     * is absent, so callers must supply "type" for the equals check below to run.
     */
    private String type = "";
    private String accountId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A null bundle means a fresh launch, so the values come from the Intent. Otherwise they
        // come back from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            type = intent.getStringExtra("type");
            accountId = intent.getStringExtra("accountId");
        } else {
            type = savedInstanceState.getString("type");
            accountId = savedInstanceState.getString("accountId");
        }
        // Only the exact string "edit" loads existing data. Any other value leaves the bank fields
        // empty for a new entry.
        if (type.equals("edit")) {
            getAccountInfo();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving both keys keeps the edit mode and account id across recreation, which the restore
        // branch in onCreate depends on.
        outState.putString("type", type);
        outState.putString("accountId", accountId);
    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.activity_add_account;
    }

    @Override
    protected void initViews() {
        setTitleMiddleText("添加银行卡");
        but_add.setOnClickListener(this);

        // The name field is filled from the stored "userrealname" preference (default "") after
        // passing through NameUtils.handle. It is disabled so it cannot be typed into.
        String username = PreferenceHelper.getString("userrealname", "");
        et_tx_name.setEnabled(false);
        et_tx_name.setText(NameUtils.handle(username));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_add:
                // The checks run in a fixed order, and only the first failing one shows its toast
                // before returning. trim() makes a field that holds only spaces count as empty.
                if(et_tx_bank.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(getApplicationContext(), "请填写收款银行");
                    return;
                }
                if(et_tx_bank_zh.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(getApplicationContext(), "请填写开户行");
                    return;
                }
                if(et_tx_bank_num.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(getApplicationContext(), "请填写银行卡卡号");
                    return;
                }
                if(et_tx_name.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(getApplicationContext(), "请填写姓名");
                    return;
                }
                add_edit_Account();
                break;
        }
    }

    /**
     * Sends the untrimmed field text, so leading or trailing spaces that passed validation reach
     * the server. The same endpoint serves both modes, and only the "id" value differs.
     */
    private void add_edit_Account() {
        // The request is tagged with this activity so that OkGo can cancel it by that tag.
        OkGo.<BaseResponse>post(ConfigServerInterface.getIntances().SAVEACCOUNTS)
                .tag(this)
                .params("id", accountId)
                .params("uid", PreferenceHelper.getString("uid", ""))
                .params("account_bank", et_tx_bank.getText().toString())
                .params("account_branck", et_tx_bank_zh.getText().toString())
                .params("make_accounts", et_tx_bank_num.getText().toString())
                .params("accounts_uname", et_tx_name.getText().toString())
                .execute(new Callback<BaseResponse>() {
                    @Override
                    public void onStart(Request<BaseResponse, ? extends Request> request) {
                        showLodingHub("正在提交");
                    }

                    @Override
                    public BaseResponse convertResponse(Response response) throws Throwable {
                        // Reads the whole body as a string and maps the JSON onto BaseResponse
                        // with Gson.
                        return new Gson().fromJson(response.body().string(), BaseResponse.class);
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {

                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {
                        // When isSucc() is false, the server's error text is shown and the screen
                        // stays open with its input intact.
                        if (response.body().isSucc()) {
                            // The event's empty payload only tells subscribers that an account was
                            // saved. It runs before finish() so they hear of it as this screen
                            // closes.
                            EventBus.getDefault().post(new AddAccountEvent(""));
                            ToastUtils.showToast(getApplicationContext(), "提交成功");
                            finish();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), response.body().getError());
                        }
                    }

                    // A network or conversion failure shows no message. The only visible effect is
                    // the loading indicator being dismissed in onFinish.
                    @Override
                    public void onError(com.lzy.okgo.model.Response<BaseResponse> response) {

                    }

                    // onFinish dismisses the indicator shown in onStart, whether the request
                    // succeeded or failed.
                    @Override
                    public void onFinish() {cancelHub();}

                    @Override
                    public void uploadProgress(Progress progress) {

                    }

                    @Override
                    public void downloadProgress(Progress progress) {

                    }
                });

    }

    /**
     * Asks for the account with this id and uid. On success it fills all four fields, and the name
     * field then holds the account's own name instead of the preference value.
     */
    private void getAccountInfo() {
        OkGo.<AccountInfoResponse>post(ConfigServerInterface.getIntances().GETACCOUNTINFO)
                .tag(this)
                .params("id", accountId)
                .params("uid", PreferenceHelper.getString("uid", ""))
                .execute(new Callback<AccountInfoResponse>() {
                    @Override
                    public void onStart(Request<AccountInfoResponse, ? extends Request> request) {
                        showLodingHub("正在加载");
                    }

                    @Override
                    public AccountInfoResponse convertResponse(Response response) throws Throwable {
                        return new Gson().fromJson(response.body().string(), AccountInfoResponse.class);
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response<AccountInfoResponse> response) {

                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<AccountInfoResponse> response) {
                        if (response.body().isSucc()) {
                            et_tx_bank.setText(response.body().getAccount_bank());
                            et_tx_bank_zh.setText(response.body().getAccount_branck());
                            et_tx_bank_num.setText(response.body().getMake_accounts());
                            // The account's name goes through the same NameUtils.handle call as
                            // the preference name in initViews.
                            et_tx_name.setText(NameUtils.handle(response.body().getAccounts_uname()));
                        } else {
                            ToastUtils.showToast(getApplicationContext(), response.body().getError());
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<AccountInfoResponse> response) {

                    }

                    @Override
                    public void onFinish() {cancelHub();}

                    @Override
                    public void uploadProgress(Progress progress) {

                    }

                    @Override
                    public void downloadProgress(Progress progress) {

                    }
                });

    }
}
