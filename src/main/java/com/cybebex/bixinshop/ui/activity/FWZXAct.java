/*
 * Shows the user's subscription status and two plan prices fetched from the server, lets the user
 * pick a plan, and starts a WeChat or Alipay payment for it. Each onResume posts the stored uid to
 * the info endpoint. A successful reply is kept in detailInfo, and handleView writes the status,
 * both prices and the fee for the chosen plan. The plan click handlers set last_time and fee,
 * which both pay methods send with the uid. Alipay runs PayTask on a worker thread and posts its
 * result map back through mHandler; WeChat fills the shared PayReq and sends it through
 * App.mWxApi, and its success arrives as a weChatPayVip event.
 */
package com.cybebex.bixinshop.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.cybebex.bixinshop.App;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.response.AutophoneInfoResponse;
import com.cybebex.bixinshop.response.WxPayResponse;
import com.cybebex.bixinshop.response.ZFBResponse;
import com.cybebex.bixinshop.ui.widget.DHBPaySuccessPopupWindow;
import com.cybebex.bixinshop.utils.LogUtils;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.cybebex.bixinshop.utils.ToastUtils;
import com.cybebex.bixinshop.utils.UIUtils;
import com.cybebex.bixinshop.zfbpay.PayResult;

import java.util.Map;

public class FWZXAct extends BaseActivity {

    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.fwzx_yueka_zhekou)
    TextView fwzx_yueka_zhekou;
    @BindView(R.id.fwzx_jika_zhekou)
    TextView fwzx_jika_zhekou;
    @BindView(R.id.fwzx_yueka_lnr)
    RelativeLayout fwzx_yueka_lnr;
    @BindView(R.id.fwzx_jika_lnr)
    RelativeLayout fwzx_jika_lnr;
    /**
     * Static handle to the live instance, set in initViews. onDestroy clears it only while it
     * still points at this activity, so an older instance being destroyed does not wipe a newer
     * one.
     */
    public static Activity fwzxact;
    /**
     * Plan code sent as last_time. "1" pairs with the month fee and "3" with the quarter fee;
     * handleView treats any value other than "1" as the quarter plan.
     */
    private String last_time = "1";
    /**
     * Price text sent as Fee. It stays empty until an info reply arrives or a plan box is clicked,
     * and both pay buttons refuse to start while it is empty.
     */
    private String fee = "";
    /**
     * One PayReq is reused for every WeChat payment; genPayReq overwrites all seven of its fields
     * before each send.
     */
    private PayReq req;
    /**
     * Last successful info reply, null until one arrives. handleView reads it without a null
     * check, so it is called only right after this is assigned.
     */
    private AutophoneInfoResponse detailInfo;
    /**
     * Message.what tag set by the Alipay worker thread and matched in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    public static void jumpToFWZXAct(Context context){
        context.startActivity(new Intent(context,FWZXAct.class));
    }

    public FWZXAct(){
        req = new PayReq();
        detailInfo = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (fwzxact == this) fwzxact = null;
        super.onDestroy();
    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_fwzx;
    }

    @Override
    protected void initViews() {
        fwzxact = this;
        setTitleMiddleText("电话宝");
        // Observed with this activity as the lifecycle owner, so the observer is removed when the
        // activity is destroyed. Any string posted on weChatPayVip shows the success popup with
        // the plan code current at that moment.
        LiveEventBus.get("weChatPayVip",String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                DHBPaySuccessPopupWindow dhbPaySuccessPopupWindow = new DHBPaySuccessPopupWindow();
                dhbPaySuccessPopupWindow.showPopupWindow(FWZXAct.this,last_time);
            }
        });
    }

    /**
     * Highlights the first plan box and clears the other. It then takes the price text currently
     * on screen, so the fee sent matches what the user sees.
     */
    @OnClick(R.id.fwzx_yueka_lnr)
    public void payOneAction(View view) {
        fwzx_yueka_lnr.setBackground(getResources().getDrawable(R.drawable.rectangle_buyvip_check));
        fwzx_jika_lnr.setBackground(getResources().getDrawable(R.drawable.rectangle_buyvip_uncheck));
        last_time = "1";
        fee = fwzx_yueka_zhekou.getText().toString();
    }

    /**
     * Mirror of payOneAction for the second plan, using code "3" and the other price view.
     */
    @OnClick(R.id.fwzx_jika_lnr)
    public void payThridAction(View view) {
        fwzx_yueka_lnr.setBackground(getResources().getDrawable(R.drawable.rectangle_buyvip_uncheck));
        fwzx_jika_lnr.setBackground(getResources().getDrawable(R.drawable.rectangle_buyvip_check));
        last_time = "3";
        fee = fwzx_jika_zhekou.getText().toString();
    }

    @OnClick(R.id.fwzx_wxzf)
    public void payWechatAction(View view) {
        if (TextUtils.isEmpty(fee)) {
            Toast.makeText(this,"无法支付，请稍后重试",Toast.LENGTH_SHORT).show();
            return;
        }
        payWX();
    }

    @OnClick(R.id.fwzx_zfbzf)
    public void payAliAction(View view) {
        if (TextUtils.isEmpty(fee)) {
            Toast.makeText(this,"无法支付，请稍后重试",Toast.LENGTH_SHORT).show();
            return;
        }
        payZFB();
    }

    /**
     * Refreshes on every resume, including the return from a payment app, so the status line shows
     * the latest expiry.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAutophoneInfo();
    }

    /**
     * Status 0 and status 2 each get their own wording, and any other status shows the bare expiry
     * date. For example, status 2 with expiry X produces the "已于 X 到期" form.
     */
    private void handleView() {
        int state = detailInfo.getAutophone_status();
        if (state == 0) {
            tv_phone.setText("未开通");
        } else if (state == 2) {
            tv_phone.setText("已于 " + detailInfo.getExpire_date() + " 到期");
        } else {
            tv_phone.setText(detailInfo.getExpire_date() + " 到期");
        }
        fwzx_yueka_zhekou.setText(detailInfo.getMonth_fee());
        fwzx_jika_zhekou.setText(detailInfo.getQuarter_fee());
        // Recomputes fee from the fresh reply for the plan already chosen, so a price loaded
        // earlier is not sent after a reload.
        fee = last_time.equals("1") ? detailInfo.getMonth_fee() : detailInfo.getQuarter_fee();
    }

    /**
     * A successful reply passes its order string to joinApliPay, and a failed one shows the
     * server's error text. onFinish dismisses the loading hub in every case, so the early return
     * in onSuccess does not leave it showing.
     */
    private void payZFB() {
        OkGo.<ZFBResponse>post(ConfigServerInterface.getIntances().AUTOPHONE_PAY_Z)
                .tag(this)
                .params("Uid", PreferenceHelper.getString("uid", ""))
                .params("last_time", last_time)
                .params("Fee", fee)
                .execute(new Callback<ZFBResponse>() {
                    @Override
                    public void onStart(Request<ZFBResponse, ? extends Request> request) {
                        showLodingHub("正在支付");
                    }

                    @Override
                    public ZFBResponse convertResponse(okhttp3.Response response) throws Throwable {
                        Gson gson = new Gson();
                        return gson.fromJson(response.body().string(), ZFBResponse.class);
                    }

                    @Override
                    public void onSuccess(Response<ZFBResponse> response) {
                        if (response.body().isSucc()) {
                            joinApliPay(response.body().getOrderStr());
                            return;
                        }
                        cancelHub();
                        ToastUtils.showToast(UIUtils.getContext(), response.body().getError());
                    }

                    @Override
                    public void onCacheSuccess(Response<ZFBResponse> response) {

                    }

                    @Override
                    public void onError(Response<ZFBResponse> response) {
                        cancelHub();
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
                });
    }

    /**
     * Posts the stored uid, or an empty string if none is saved, and expects a reply carrying
     * status, expiry and both plan fees.
     */
    private void getAutophoneInfo() {
        OkGo.<AutophoneInfoResponse>post(ConfigServerInterface.getIntances().AUTOPHONE_INFO)
                .tag(this)
                .params("Uid", PreferenceHelper.getString("uid", ""))
                .execute(new Callback<AutophoneInfoResponse>() {
                    @Override
                    public void onStart(Request<AutophoneInfoResponse, ? extends Request> request) {
                        showLodingHub("");
                    }

                    @Override
                    public AutophoneInfoResponse convertResponse(okhttp3.Response response) throws Throwable {
                        Gson gson = new Gson();
                        return gson.fromJson(response.body().string(), AutophoneInfoResponse.class);
                    }

                    @Override
                    public void onSuccess(Response<AutophoneInfoResponse> response) {
                        // detailInfo is replaced only on success, so the earlier data and fee
                        // survive a failed refresh.
                        if (response.body().isSucc()) {
                            detailInfo = response.body();
                            handleView();
                            return;
                        }
                        cancelHub();
                        ToastUtils.showToast(UIUtils.getContext(), response.body().getError());
                    }

                    @Override
                    public void onCacheSuccess(Response<AutophoneInfoResponse> response) {

                    }

                    @Override
                    public void onError(Response<AutophoneInfoResponse> response) {
                        cancelHub();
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
                });
    }

    /**
     * App.wxPayType is set before the request, so it stays set even if the order request later
     * fails.
     */
    private void payWX() {
        App.wxPayType = "1";
        OkGo.<WxPayResponse>post(ConfigServerInterface.getIntances().AUTOPHONE_WXAPY)
                .tag(this)
                .params("Uid", PreferenceHelper.getString("uid", ""))
                .params("last_time", last_time)
                .params("Fee", fee)
                .execute(new Callback<WxPayResponse>() {
                    @Override
                    public void onStart(Request<WxPayResponse, ? extends Request> request) {
                        showLodingHub("正在支付");
                    }

                    @Override
                    public WxPayResponse convertResponse(okhttp3.Response response) throws Throwable {
                        Gson gson = new Gson();
                        return gson.fromJson(response.body().string(), WxPayResponse.class);
                    }

                    @Override
                    public void onSuccess(Response<WxPayResponse> response) {
                        if (response.body().isSucc()) {
                            // The argument order must match genPayReq's parameters: mch_id becomes
                            // partnerId, prepay_id becomes prepayId and package_str becomes
                            // packageValue.
                            genPayReq(response.body().getApp_id(),
                                    response.body().getNonce_str(),
                                    response.body().getPackage_str(),
                                    response.body().getMch_id(),
                                    response.body().getPrepay_id(),
                                    response.body().getTimestamp(),
                                    response.body().getSign());
                            sendPayReq();
                            return;
                        }
                        cancelHub();
                        ToastUtils.showToast(UIUtils.getContext(), response.body().getError());
                    }

                    @Override
                    public void onCacheSuccess(Response<WxPayResponse> response) {

                    }

                    @Override
                    public void onError(Response<WxPayResponse> response) {
                        cancelHub();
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
                });
    }

    /**
     * Built on the main thread with the implicit Looper, so handleMessage runs on the UI thread
     * and may show popups and toasts. Only SDK_PAY_FLAG messages are acted on.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        DHBPaySuccessPopupWindow dhbPaySuccessPopupWindow = new DHBPaySuccessPopupWindow();
                        // Reads last_time when the result arrives, so the popup shows whichever
                        // plan is selected at that point.
                        dhbPaySuccessPopupWindow.showPopupWindow(FWZXAct.this,last_time);
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        ToastUtils.showToast(UIUtils.getContext(), "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread rather than the UI
     * thread. Its result map goes back to the UI thread through mHandler under SDK_PAY_FLAG.
     */
    private void joinApliPay(String orderStr) {


        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(FWZXAct.this);
                Map<String, String> result = alipay.payV2(orderStr, true);
                LogUtils.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

// 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sends the shared req, so genPayReq must have filled it for this order first; otherwise the
     * previous order's fields, or empty ones, go out.
     */
    private void sendPayReq() {
        App.mWxApi.sendReq(req);
        LogUtils.i(">>>>>",req.partnerId);
    }

    /**
     * Copies the server-signed order fields into the shared req; the parameter order here fixes
     * which value lands in which field.
     */
    private void genPayReq(String appid, String noncestr, String package_str, String partnerid,
                           String prepayid, String timestamp, String sign) {
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = package_str;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
    }
}
