/*
 * Payment screen for one order: it shows the price, lets the user pick Alipay or WeChat Pay and
 * starts the chosen SDK flow. The price and order number come from the launching intent, or from
 * saved state after a recreation. Paying first posts the order number to the server to get SDK
 * parameters. For Alipay, the order string goes to PayTask on a background thread and the result
 * returns through mHandler. For WeChat, a PayReq is filled and sent through App.mWxApi. Leaving by
 * back or home calls sendMessageToService, and READ_PHONE_STATE is checked at start and on return.
 */
package com.cybebex.bixinshop.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.cybebex.bixinshop.App;
import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.net.JsonCallBack;
import com.cybebex.bixinshop.net.NetFactoryUtils;
import com.cybebex.bixinshop.response.WxPayResponse;
import com.cybebex.bixinshop.response.ZFBResponse;
import com.cybebex.bixinshop.utils.LogUtils;
import com.cybebex.bixinshop.utils.StringUtils;
import com.cybebex.bixinshop.utils.ToastUtils;
import com.cybebex.bixinshop.utils.UIUtils;
import com.cybebex.bixinshop.zfbpay.PayResult;

import java.util.List;
import java.util.Map;

import okhttp3.Response;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 付款页面
 */

public class HHTPayActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.cb_zfb)
    CheckBox cb_zfb;//支付宝
    @BindView(R.id.cb_wx)
    CheckBox cb_wx;//微信
    @BindView(R.id.but_pay)
    Button but_pay;
    /**
     * Both are written to the saved state in onSaveInstanceState, so a recreated screen still
     * knows which order to pay.
     */
    private String price = "";
    private String order = "";

    /**
     * The message id the Alipay thread sends and handleMessage matches.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * One PayReq is reused. genPayReq overwrites all seven of its fields before each send.
     */
    private PayReq req = new PayReq();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage can show toasts and start activities.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    @SuppressWarnings("unused")
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showToast(UIUtils.getContext(), "支付成功");
                        // On success, the task is cleared and MainActivity opens with a "pay"
                        // extra. finish also closes this screen.
                        Intent intent = new Intent(HHTPayActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("pay","pay");
                        startActivity(intent);
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.showToast(UIUtils.getContext(), "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在相应的activity中通过getIntent接收到传递过来的intent对象，然后在解析其中的数据。
        Intent it = getIntent();
        // A null bundle means a fresh launch, so the intent extras are read. Otherwise the values
        // saved by onSaveInstanceState are restored.
        if (savedInstanceState == null) {
            price = it.getStringExtra("price");
            order = it.getStringExtra("order");
        } else {
            price = savedInstanceState.getString("price");
            order = savedInstanceState.getString("order");
        }
        try {
            // When no price arrived, the label shows "15". The same text is used if setting the
            // price throws.
            if (StringUtils.isEmpty(price)) {
                tv_price.setText("15");
            } else {
                tv_price.setText(price);
            }
        } catch (Exception e) {
            tv_price.setText("15");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("price", price);
        outState.putString("order", order);
    }

    @Override
    protected void initViews() {
        // true means the user is prompted if the permission is missing.
        getPermission(true);
        setTitleMiddleText("支付");
        // All three views route their clicks to this activity's onClick.
        cb_zfb.setOnClickListener(this);
        cb_wx.setOnClickListener(this);
        but_pay.setOnClickListener(this);
    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.activity_hht_pay;
    }

    /**
     * Checks Alipay and clears WeChat, so at most one method stays selected.
     */
    public void chooseAli(View view) {
        cb_zfb.setChecked(true);
        cb_wx.setChecked(false);

    }

    public void chooseWechat(View view) {
        cb_wx.setChecked(true);
        cb_zfb.setChecked(false);
    }

    /**
     * 请示权限
     */
    private void getPermission(boolean Request) {
        String[] perms = new String[]{Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            LogUtils.v("有权限");
        } else {
            LogUtils.v("没权限");
            // With Request false, a missing permission is only logged and no dialog appears.
            if (Request) {
                //没有权限开始请求
                EasyPermissions.requestPermissions(this, "需要获取手机状态权限", 0, perms);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.v("权限被授予");


    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.v("权限被拒绝,弹出AppSettingsDialog");
        //当拒绝了权限的时候
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            LogUtils.v("从设置页面返回");

        }
        //设置页面返回后去检测
        getPermission(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //设置页面返回后去检测
        getPermission(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_zfb:
                //支付宝
                if (cb_zfb.isChecked()) {
                    cb_zfb.setChecked(true);
                    cb_wx.setChecked(false);
                }
                break;
            case R.id.cb_wx:
                if (cb_wx.isChecked()) {
                    cb_wx.setChecked(true);
                    cb_zfb.setChecked(false);
                }
                break;
            case R.id.but_pay:
                //去支付
                if (cb_zfb.isChecked() || cb_wx.isChecked()) {
                    // If both boxes are ever checked, Alipay wins.
                    if (cb_zfb.isChecked()) {
                        payZFB();
                    } else if (cb_wx.isChecked()) {
                        payWX();
                    }
                } else {
                    ToastUtils.showToast(UIUtils.getContext(), "请选择支付方式");
                }
                break;
        }
    }


    /**
     * 支付宝支付请求
     */
    private void payZFB() {
        OkGo.<ZFBResponse>post(ConfigServerInterface.getIntances().PAY_Z).tag(this).params
                ("order_number", order).execute(new Callback<ZFBResponse>() {

            @Override
            public void onStart(Request<ZFBResponse, ? extends Request> request) {
                // The loading hub shown here is dismissed in onFinish, which OkGo calls after
                // onSuccess or onError. For Alipay, this happens while the SDK flow is still
                // running on its own thread.
                showLodingHub("正在支付");
            }

            @Override
            public ZFBResponse convertResponse(Response response) throws Throwable {
                return new Gson().fromJson(response.body().string(), ZFBResponse.class);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<ZFBResponse> response) {
                if (response.body().isSucc()) {
                    // The server's order string is the only input joinApliPay needs.
                    joinApliPay(response.body().getOrderStr());
                } else {
                    cancelHub();
                    ToastUtils.showToast(UIUtils.getContext(), response.body().getError());
                }
            }

            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<ZFBResponse> response) {

            }

            @Override
            public void onError(com.lzy.okgo.model.Response<ZFBResponse> response) {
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
     * 微信支付请求
     */
    private void payWX() {
        OkGo.<WxPayResponse>post(ConfigServerInterface.getIntances().WXAPY).tag(this).
                params("order_number", order).execute(new Callback<WxPayResponse>() {

            @Override
            public void onStart(Request<WxPayResponse, ? extends Request> request) {
                showLodingHub("正在支付");

            }

            @Override
            public WxPayResponse convertResponse(Response response) throws Throwable {
                return new Gson().fromJson(response.body().string(), WxPayResponse.class);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<WxPayResponse> response) {
                if (response.body().isSucc()) {
                    // The server fields are passed in genPayReq's parameter order, so mch_id ends
                    // up as the request's partnerId.
                    genPayReq(response.body().getApp_id(), response.body().getNonce_str(), response.body().getPackage_str(), response.body().getMch_id(), response.body().getPrepay_id(), response.body().getTimestamp(), response.body().getSign());
                    // The WeChat result is not handled in this class.
                    sendPayReq();
                } else {
                    cancelHub();
                    ToastUtils.showToast(UIUtils.getContext(), response.body().getError());
                }

            }

            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<WxPayResponse> response) {

            }

            @Override
            public void onError(com.lzy.okgo.model.Response<WxPayResponse> response) {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Notifies the server, then lets the base class handle the home button.
                sendMessageToService();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed, which finishes the screen.
        sendMessageToService();
        super.onBackPressed();
    }

    /**
     * 调用支付宝支付
     *
     * @param orderStr 见表单
     */
    private void joinApliPay(final String orderStr) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(HHTPayActivity.this);
                // payV2 blocks until the Alipay flow ends, which is why this runs on its own
                // thread and not the main one.
                Map<String, String> result = alipay.payV2(orderStr, true);
                LogUtils.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result map to mHandler, which processes it on the main thread.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 调用微信发送调用支付信息
     */
    private void sendPayReq() {

        // Uses the shared WeChat API object held by App. The SDK's response is not handled in this
        // class.
        App.mWxApi.sendReq(req);

        LogUtils.i(">>>>>", req.partnerId);
    }

    /**
     * 根据结构微信调用参数
     *
     * @param appid       就不说了
     * @param noncestr    随机字符串
     * @param package_str 扩展字段
     * @param partnerid   商户号
     * @param prepayid    预支付交易会话ID
     * @param timestamp   时间戳
     * @param sign        签名
     */
    private void genPayReq(String appid, String noncestr, String package_str, String partnerid, String prepayid, String timestamp, String sign) {

        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = package_str;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
    }

    /**
     * Fires NetFactoryUtils.sendShopExanine with empty callbacks, so its outcome is ignored
     * whether it succeeds or fails.
     */
    public void sendMessageToService() {
        NetFactoryUtils.sendShopExanine(this,new JsonCallBack() {
            @Override
            public void success(String json) {

            }

            @Override
            public void error() {

            }
        });
    }

}
