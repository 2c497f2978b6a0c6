/*
 * Lets a user reset a forgotten password by phone: first request an SMS code, then submit the
 * phone number, the code and a new password. Tapping the code button checks the number's length
 * and asks the server whether image verification is on. Depending on the answer and a request
 * counter stored in preferences, it either sends the SMS at once or first runs a YidunUtil check.
 * A successful send starts a 60-second MyCount that locks the button, and onDestroy cancels that
 * timer. Submitting posts to the reset endpoint and closes the screen on success.
 */
package com.cybebex.bixinshop.ui.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.base.BaseResponse;
import com.cybebex.bixinshop.bean.StartPhotoValidationBean;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.utils.Md5Util;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.cybebex.bixinshop.utils.StringUtils;
import com.cybebex.bixinshop.utils.ToastUtils;
import com.cybebex.bixinshop.utils.UIUtils;
import com.cybebex.bixinshop.utils.YidunUtil;

import java.util.TreeMap;

import okhttp3.Response;

public class ForgetPasswordActivity extends BaseActivity {

    @BindView(R.id.phoneNum)
    EditText phoneNum;
    @BindView(R.id.et_yzm)
    EditText et_yzm;
    @BindView(R.id.but_get_yzm)
    Button but_get_yzm;
    @BindView(R.id.et_password)
    EditText et_password;
    /**
     * Created again on each successful SMS send and kept so onDestroy can cancel it, which stops
     * ticks from touching the button after the screen is gone.
     */
    private MyCount mMyCount;
    /**
     * Captured by getCode so the later async callbacks in isStartImage and startImage send the SMS
     * to the number that passed the check, not whatever the box holds by then.
     */
    private String phoneNumStr;
    /**
     * Tracks whether the countdown is running: set on every tick and cleared in MyCount.onFinish.
     */
    private boolean isTime = false;
    @Override
    protected void initViews() {

    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.activity_fotget_password;
    }

    @OnClick(R.id.but_get_yzm)
    public void getCode(View view) {
        phoneNumStr = phoneNum.getText().toString().trim();
        // Only the trimmed length is checked, so any 11-character input goes on to the
        // verification lookup. Shorter or longer input shows a toast and nothing is sent.
        if (phoneNumStr.length() != 11) {
            ToastUtils.showToast(this, "请输入正确的手机号");
        } else {
            //如果图形验证开启
            isStartImage();
        }

    }

    @OnClick(R.id.submit_password)
    public void submitPassword(View view) {
        String password = et_password.getText().toString().trim();
        String mobile = phoneNum.getText().toString().trim();
        String yzm = et_yzm.getText().toString().trim();
        // Phone and code must be non-empty, and the first empty one shows its toast and stops the
        // submit. The password goes on as typed, after trimming.
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, "请输入正确的手机号");
            return;
        }
        if (StringUtils.isEmpty(yzm)) {
            ToastUtils.showToast(this, "请输入验证码");
            return;
        }
        // The fourth argument is always empty here, so s_password reaches the server as an empty
        // string.
        forgetPassword(mobile, yzm, password, "");

    }

    /**
     * 是否开启验证
     */
    private void isStartImage() {
        // Asks the server whether image verification is on. convertResponse parses the body with
        // Gson before onSuccess sees it.
        OkGo.<StartPhotoValidationBean>post(ConfigServerInterface.getIntances().PHOTO_VALIDATION).
                tag(this).execute(new Callback<StartPhotoValidationBean>() {
            @Override
            public StartPhotoValidationBean convertResponse(Response response) throws Throwable {
                return new Gson().fromJson(response.body().string(), StartPhotoValidationBean.class);
            }

            @Override
            public void onStart(Request<StartPhotoValidationBean, ? extends Request> request) {

            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<StartPhotoValidationBean> response) {
                // Any auth value other than "1" skips the counter and sends the SMS directly.
                if (response.body().getData().getAuth().equals("1")) {
                    // 图形验证开启，
                    int num = PreferenceHelper.getInt(ConfigServerInterface.NUMVALIDATION, 1);
                    // The counter defaults to 1. With a server num of 3, the first three taps
                    // store 2, 3 and 4 and each sends the SMS directly; the fourth tap reads 4,
                    // which is greater than 3, so it goes to startImage. Nothing here resets the
                    // counter, so from then on every tap needs verification.
                    if (num > response.body().getData().getNum()) {//如果请求次数超过图形认证需要的次数
                        startImage();
                    } else {
                        num++;
                        PreferenceHelper.putInt(ConfigServerInterface.NUMVALIDATION, num);
                        getMsg(phoneNumStr);
                    }

                } else {
                    getMsg(phoneNumStr);

                }

            }

            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<StartPhotoValidationBean> response) {

            }

            @Override
            public void onError(com.lzy.okgo.model.Response<StartPhotoValidationBean> response) {
                // A failed lookup only shows a retry toast, and no SMS is sent.
                ToastUtils.showToast(getApplicationContext(), "加载失败，请重试!!");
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
     * Only the success callback sends the SMS. Fail and cancel do nothing, so the user can tap the
     * code button again.
     */
    public void startImage() {
        YidunUtil.makeVertify(this, new YidunUtil.YidunListener() {
            @Override
            public void success() {
                //验证通过
                getMsg(phoneNumStr);
            }

            @Override
            public void fail() {

            }

            @Override
            public void cancel() {

            }
        });
    }

    private void getMsg(String phone) {
        // A TreeMap keeps the keys in sorted order, which fixes the order in which
        // Md5Util.newInterfaceSign sees them.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("mobile", phone);
        treeMap.put("type", "2");
        // The sign is added after mobile and type are in place, so it is computed over those two
        // entries only.
        treeMap.put("sign", Md5Util.newInterfaceSign(treeMap));

        OkGo.<BaseResponse>post(ConfigServerInterface.getIntances().SENDMSG).
                tag(this).params(treeMap).execute(new Callback<BaseResponse>() {
            @Override
            public BaseResponse convertResponse(Response response) throws Throwable {
                return new Gson().fromJson(response.body().string(), BaseResponse.class);
            }

            @Override
            public void onStart(Request<BaseResponse, ? extends Request> request) {

            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {
                //请求成功
                if (response.body().isSucc()) {
                    ToastUtils.showToast(getApplicationContext(), "发送成功");
                    // Counts 60000 ms in 1000 ms ticks, so the button is locked for about a minute
                    // after each successful send.
                    mMyCount = new MyCount(60000, 1000, but_get_yzm);
                    mMyCount.start();
                } else {
                    // When the server refuses, its error text is shown and no countdown starts, so
                    // the button stays usable.
                    ToastUtils.showToast(UIUtils.getContext(), response.body().getError());
                }

            }

            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {

            }

            // A network failure while sending the SMS is silent.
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

    /**
     * An inner class, so its callbacks can update isTime on the enclosing activity.
     */
    public class MyCount extends CountDownTimer {
        private Button btn;

        public MyCount(long millisInFuture, long countDownInterval, Button btn) {
            super(millisInFuture, countDownInterval);
            this.btn = btn;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 59400 ms left shows "59". The button is made
            // unclickable again on every tick.
            btn.setText("请等待" + millisUntilFinished / 1000 + "秒");
            btn.setClickable(false);
            isTime = true;
        }

        @Override
        public void onFinish() {
            btn.setText("获取验证码");
            btn.setClickable(true);
            isTime = false;
        }
    }


    /**
     * Posts the four values as form fields. On success it shows a toast and finishes this screen,
     * on a server refusal it shows the returned error, and a network error is silent.
     */
    private void forgetPassword(String mobile, String code, String n_password, String s_password) {
        OkGo.<BaseResponse>post(ConfigServerInterface.getIntances().FORGETPWD).tag(this)
                .params("mobile", mobile)
                .params("code", code)
                .params("n_password", n_password)
                .params("s_password", s_password)
                .execute(new Callback<BaseResponse>() {
                    @Override
                    public BaseResponse convertResponse(Response response) throws Throwable {
                        return new Gson().fromJson(response.body().string(), BaseResponse.class);
                    }

                    @Override
                    public void onStart(Request<BaseResponse, ? extends Request> request) {

                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {
                        //请求成功
                        if (response.body().isSucc()) {
                            ToastUtils.showToast(ForgetPasswordActivity.this, "密码修改成功，请重新登录");
                            finish();
                        } else {
                            ToastUtils.showToast(ForgetPasswordActivity.this, response.body().getError());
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
    protected void onDestroy() {
        // The timer exists only after a successful send, hence the null check before cancelling
        // it.
        if (mMyCount!=null){
            mMyCount.cancel();
            mMyCount=null;
        }
        super.onDestroy();
    }
}
