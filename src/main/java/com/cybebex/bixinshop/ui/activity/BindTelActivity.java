/*
 * Lets a logged-in user move the account to a new phone number in two steps: request an SMS code
 * for the new number, then submit the number and the code together. Before a code is requested,
 * the server is asked whether a visual check is needed. Depending on its answer and a counter kept
 * in preferences, the code is sent directly or only after that check passes. A successful send
 * starts a 60-second countdown on the code button. A successful bind wipes the stored login data
 * and restarts the app at the login screen in a new task.
 */
package com.cybebex.bixinshop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.cybebex.bixinshop.bean.StartPhotoValidationBean;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.net.JsonCallBack;
import com.cybebex.bixinshop.net.NetFactoryUtils;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.cybebex.bixinshop.utils.ToastUtils;
import com.cybebex.bixinshop.utils.UIUtils;
import com.cybebex.bixinshop.utils.YidunUtil;

public class BindTelActivity extends BaseActivity {

    /**
     * Display only: initViews fills it from the stored userPhone value, and it is not read when
     * the bind request is built.
     */
    @BindView(R.id.et_old_tel)
    TextView et_old_tel;//旧手机号

    @BindView(R.id.et_new_tel)
    EditText et_new_tel;//新手机号

    @BindView(R.id.et_yzm)
    EditText et_yzm;//验证码

    @BindView(R.id.but_get_yzm)
    Button but_get_yzm;//获取验证码

    @BindView(R.id.but_up)
    Button but_up;//提交


    /**
     * Countdown now driving the code button; null until the first successful send and again after
     * onDestroy. Each send makes a new one rather than restarting the old one.
     */
    private MyCount mMyCount;
    /**
     * Set true on every tick and false when the countdown ends; only MyCount writes it.
     */
    private boolean isTime=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.activity_bind_tel;
    }

    @Override
    protected void initViews() {
        setTitleMiddleText("手机绑定");
        but_up.setOnClickListener(this);
        but_get_yzm.setOnClickListener(this);
        // With the empty default, the old-number field stays blank when no phone has been stored.
        et_old_tel.setText(PreferenceHelper.getString("userPhone",""));

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Both fields must be non-blank after trimming before the bind request goes out; the
            // first empty one shows its own toast and stops the click.
            case  R.id.but_up://提交 绑定

                if (et_new_tel.getText().toString().trim().equals("")){
                    ToastUtils.showToast(getApplicationContext(),"请填写新手机号");
                    return;
                }
                if (et_yzm.getText().toString().trim().equals("")){
                    ToastUtils.showToast(getApplicationContext(),"请输入验证码");
                    return;
                }


                bindTEL();

                break;
            // Only the new number is checked here; the code field may still be empty when a code
            // is requested.
            case  R.id.but_get_yzm://获取验证码

                if (et_new_tel.getText().toString().trim().equals("")){
                    ToastUtils.showToast(getApplicationContext(),"请填写新手机号");
                    return;
                }

                isStartImage();

                break;

            default:
                break;

        }

    }


    /**
     * If the server's auth flag is "1", a local counter (default 1) is compared with the server's
     * num. While the counter is not larger, it is incremented and the code is sent directly; once
     * it exceeds num, startImage runs instead. For example, with num 2: counter 1 sends and stores
     * 2, counter 2 sends and stores 3, counter 3 runs the check. Nothing in this file resets the
     * counter. Any other auth value sends the code directly.
     */
    private void isStartImage() {
        OkGo.<StartPhotoValidationBean>post(ConfigServerInterface.getIntances().PHOTO_VALIDATION).tag(this).execute(new Callback<StartPhotoValidationBean>() {
            @Override
            public void onStart(Request<StartPhotoValidationBean, ? extends Request> request) {
            }

            @Override
            public StartPhotoValidationBean convertResponse(okhttp3.Response response) throws Throwable {
                // The body can be read only once, so it is parsed here straight into the bean that
                // onSuccess receives.
                return new Gson().fromJson(response.body().string(), StartPhotoValidationBean.class);
            }

            @Override
            public void onSuccess(Response<StartPhotoValidationBean> response) {
                if (response.body().getData().getAuth().equals("1")) {
                    int num = PreferenceHelper.getInt(ConfigServerInterface.NUMVALIDATION, 1);
                    if (num > response.body().getData().getNum()) {
                        startImage();
                    } else {
                        PreferenceHelper.putInt(ConfigServerInterface.NUMVALIDATION, (num + 1));
                        getMsg();
                    }
                } else {
                    getMsg();
                }
            }

            @Override
            public void onCacheSuccess(Response<StartPhotoValidationBean> response) {

            }

            // If this check fails, no SMS is sent and the user is asked to try again.
            @Override
            public void onError(Response<StartPhotoValidationBean> response) {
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
     * Sends the SMS code only from success; cancel and fail do nothing, so no code goes out and
     * the countdown does not start.
     */
    public void startImage() {

        YidunUtil.makeVertify(this, new YidunUtil.YidunListener() {
            @Override
            public void success() {


                getMsg();

            }

            @Override
            public void cancel() {
            }

            @Override
            public void fail() {

            }
        });

    }


    /**
     *
     * 绑定 手机号码
     *
     */
    private void bindTEL() {

        // Sends the stored uid, the trimmed new number and the trimmed code. The loading hub shown
        // in onStart is closed in onFinish, which OkGo calls after success and error alike.
        OkGo.<BaseResponse>post(ConfigServerInterface.getIntances().PHONEBINDING).tag(this).params("uid", PreferenceHelper.getString("uid", ""))
                .params("mobile", et_new_tel.getText().toString().trim()).params("code", et_yzm.getText().toString().trim()).execute(new Callback<BaseResponse>() {
            @Override
            public void onStart(Request<BaseResponse, ? extends Request> request) {
                showLodingHub("正在提交");
            }

            @Override
            public BaseResponse convertResponse(okhttp3.Response response) throws Throwable {

                return new Gson().fromJson(response.body().string(), BaseResponse.class);
            }

            @Override
            public void onSuccess(Response<BaseResponse> response) {
                if (response.body().isSucc()){

                    ToastUtils.showToast(getApplicationContext(),"改绑成功");

                    // The session keys and agreement flags are cleared before LoginActivity
                    // starts, so the login screen finds no stored uid or phone from the old
                    // session.
                    PreferenceHelper.putString("uid", "");
                    PreferenceHelper.putString("userType", "");
                    PreferenceHelper.putString("username", "");
                    PreferenceHelper.putString("usernick", "");
                    PreferenceHelper.putString("userAvatar", "");
                    PreferenceHelper.putString("RongYunToken", "");
                    PreferenceHelper.putString("userPhone", "");
                    PreferenceHelper.remove("pwd_agreement");
                    PreferenceHelper.remove("user_agreement");
                    PreferenceHelper.remove("fee_agreement");
                    PreferenceHelper.remove("abide_rule");

                    Intent intent = new Intent(BindTelActivity.this,LoginActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes every existing activity in the
                    // task, so Back from the login screen cannot return to pages that still expect
                    // the old session.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                }else {
                    // When isSucc is false, the server's error text is shown and the form keeps
                    // what was entered, ready for another try.
                    ToastUtils.showToast(getApplicationContext(),response.body().getError());
                }
            }

            @Override
            public void onCacheSuccess(Response<BaseResponse> response) {

            }

            @Override
            public void onError(Response<BaseResponse> response) {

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
     * 验证码
     */
    private void getMsg() {

        // The code goes to the trimmed new number, not to the one shown in the old-number field.
        new NetFactoryUtils().sendSmsCode(true, this, et_new_tel.getText().toString().trim(), "3", new JsonCallBack() {
            @Override
            public void success(String response) {

                BaseResponse response1 = new Gson().fromJson(response, BaseResponse.class);
                if (response1.isSucc()) {
                    ToastUtils.showToast(getApplicationContext(), "发送成功");

                    // Cancelling the old timer first stops two countdowns from writing to the same
                    // button. 60000 ms with 1000 ms ticks gives about sixty updates.
                    if (mMyCount != null) mMyCount.cancel();
                    mMyCount = new MyCount(60000, 1000, but_get_yzm);
                    mMyCount.start();
                } else {
                    ToastUtils.showToast(UIUtils.getContext(), response1.getError());
                }
            }

            @Override
            public void error() {
            }
        });


    }



    //自定义计时器
    public class MyCount extends CountDownTimer {

        /**
         * The code button passed in from getMsg; the countdown controls its label and whether it
         * accepts taps.
         */
        private Button btn;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCount(long millisInFuture, long countDownInterval, Button btn) {
            super(millisInFuture, countDownInterval);
            this.btn = btn;
        }

        //计时完毕时触发

        @Override
        public void onFinish() {
            // Restores the original label and re-enables taps once the 60 seconds are up.
            btn.setText("获取验证码");
            btn.setClickable(true);
            isTime=false;
        }

        //计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows 59 seconds. Clickability is set
            // to false on every tick, so the button stays disabled for the whole run.
            btn.setText("请等待" + millisUntilFinished / 1000 + "秒");
            btn.setClickable(false);
            isTime=true;
        }
    }


    @Override
    protected void onDestroy() {
        // Stopping the timer here keeps its ticks from touching the button after the activity is
        // gone.
        if (mMyCount != null) {
            mMyCount.cancel();
            mMyCount = null;
        }

        super.onDestroy();
    }
}
