/*
 * Collects a typed cancellation reason for one order and posts it to the server, then closes the
 * order screens on success. The order id comes from the launching Intent on a fresh start or from
 * the saved Bundle after recreation, and onSaveInstanceState writes it back so it survives process
 * or configuration loss. A button click validates the reason before refuse() sends the request. A
 * successful reply posts an OrderEvent on EventBus, finishes OrderDetailActivity when its static
 * reference is set, and finishes this screen.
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
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.base.BaseResponse;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.event.OrderEvent;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.cybebex.bixinshop.utils.StringUtils;
import com.cybebex.bixinshop.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 取消预约订单
 */
public class RefuseOrderActivity extends BaseActivity {
    @BindView(R.id.et_jj_ll)
    EditText et_jj_ll;
    @BindView(R.id.but_jj)
    Button but_jj;
    /**
     * Starts as an empty string, but a launch Intent without an "orderId" extra leaves it null,
     * since getStringExtra returns null for a missing key.
     */
    private String orderId = "";

    @Override
    protected int getChildInflateLayout() {
        return 	R.layout.activity_refuse_yy;
    }
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (savedInstanceState == null) {
            orderId = intent.getStringExtra("orderId");
        } else {
            orderId = savedInstanceState.getString("orderId");
        }

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderId",orderId);
    }
    @Override
    protected void initViews() {
        setTitleMiddleText("取消预约订单");
        but_jj.setOnClickListener(this);
    }
    private void refuse() {
        // Sends the order id, the stored uid and the raw reason text; the reason is not trimmed
        // here, although the contact check trims it.
        OkGo.<BaseResponse>post(ConfigServerInterface.getIntances().OPERATIONoRDER)
                .tag(this)
                .params("op", "0")
                .params("uid", PreferenceHelper.getString("uid", ""))
                .params("id", orderId)
                .params("reason",et_jj_ll.getText().toString())
                .execute(new Callback<BaseResponse>() {

                    @Override
                    public void onStart(Request<BaseResponse, ? extends Request> request) {
                        // Paired with cancelHub in onFinish, which OkGo calls after both success
                        // and error, so the loading hub is dismissed either way.
                        showLodingHub("正在处理");
                    }

                    @Override
                    public BaseResponse convertResponse(okhttp3.Response response) throws Throwable {
                        Gson gson = new Gson();
                        // Reads the whole body as a string and maps it with Gson; the object
                        // returned here is what onSuccess receives as response.body().
                        return gson.fromJson(response.body().string(), BaseResponse.class);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // A reply that parses but is not successful shows the server's own error
                        // text and keeps the screen open so the user can edit the reason.
                        if (response.body().isSucc()){
                            ToastUtils.showToast(getApplicationContext(), "提交成功");
                            EventBus.getDefault().post(new OrderEvent(""));
                            // The detail screen may not be open, so its static handle is checked
                            // before finishing it; closing it too keeps the user from returning to
                            // a stale order.
                            if (OrderDetailActivity.orderDetailActivity != null) {
                                OrderDetailActivity.orderDetailActivity.finish();
                            }
                            finish();
                        }else {
                            ToastUtils.showToast(getApplicationContext(), response.body().getError());
                        }

                    }

                    @Override
                    public void onError(Response<BaseResponse> response) {
                        ToastUtils.showToast(getApplicationContext(), "网络异常，请稍后重试");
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
                    public void onCacheSuccess(Response<BaseResponse> response) {

                    }
                });
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.but_jj) {
            // Only a truly empty field is caught here; a reason of only spaces passes this check
            // and is sent as typed.
            if (et_jj_ll.getText().toString().equals("")){
                ToastUtils.showToast(getApplicationContext(), "请输入取消理由");
                return;
            }
            // Reject reasons that look like they contain contact details
            if (StringUtils.getNumAndChatSize(et_jj_ll.getText().toString().trim()) > 5 ) {
                showCentreToastByLayout("取消理由中可能包含联系方式等信息,请重新填写");
                return;
            }
            refuse();

        }
    }
}
