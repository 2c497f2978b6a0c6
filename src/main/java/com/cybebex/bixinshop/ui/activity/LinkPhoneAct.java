/*
 * Sends an SMS code to the typed number through OkGo and counts down sixty seconds on the code
 * button. The number and code are then posted with the intent's unionid, avatar and nickname
 * through a plain OkHttp client. A reply that parses as LinkBean2 writes the nickname, uid,
 * avatar, token and Bearer header to PreferenceHelper, posts a WXLogResultEvent and replaces this
 * screen with the next one. A reply that does not parse as LinkBean2 is parsed as LinkBean only so
 * its message can be shown.
 */
package com.cybebex.bixinshop.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.cybebex.bixinshop.App;
import com.cybebex.bixinshop.MainActivity;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.base.BaseResponse;
import com.cybebex.bixinshop.base.LinkBean;
import com.cybebex.bixinshop.base.LinkBean2;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.ui.activity.newpage.ShopManagementActivity;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.cybebex.bixinshop.utils.ToastUtils;
import com.cybebex.bixinshop.utils.UIUtils;
import com.cybebex.bixinshop.wxapi.WXLogResultEvent;
import com.cybebex.bixinshop.wxapi.WxLogBean2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds a mobile number to the account whose unionid, avatar and nickname arrive in the launching
 * intent. It then stores the returned user fields and session and opens the next screen.
 */
public class LinkPhoneAct extends BaseActivity {

    @BindView(R.id.but_login)
    Button but_login;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_yzm)
    EditText etYzm;
    @BindView(R.id.but_get_yzm)
    Button butGetYzm;
    private MyCount mMyCount;
    private boolean isTime = false; // 是否启动倒计时

    @Override
    protected void initViews() {
        setTitleMiddleText("绑定手机");
        // The login button is wired here, while the code button is wired by the generated binding
        // through @OnClick.
        but_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                http_link();
            }
        });
    }

    @OnClick(R.id.but_get_yzm)
    public void onViewClicked() {
        getMsg();
    }

    private void getMsg() {
        PostRequest<BaseResponse> request = OkGo.<BaseResponse>post(ConfigServerInterface.getIntances().SENDMSG)
                .tag(this)
                .params("mobile", etTel.getText().toString())
                .params("type","3");
        request.execute(new Callback<BaseResponse>() {
            @Override
            public void onStart(Request<BaseResponse, ? extends Request> request) {
            }

            @Override
            public BaseResponse convertResponse(Response response) throws Throwable {

                String str = response.body().string();
                Gson gson = new Gson();
                return gson.fromJson(str, BaseResponse.class);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {
                if (response.body().isSucc()) {
                    ToastUtils.showToast(getApplicationContext(),"发送成功");
                    // The timer starts only after the server accepts the send, so a rejected
                    // request leaves the code button usable; 60*1000 ms with 1000 ms ticks gives
                    // about sixty label updates.
                    mMyCount = new MyCount(60*1000, 1000, butGetYzm);
                    mMyCount.start();
                } else {
                    ToastUtils.showToast(UIUtils.getContext(), response.body().getError());
                }
            }

            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {

            }


            // Network failures show no toast and start no countdown.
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
     * 倒计时类
     */
    public class MyCount extends CountDownTimer {
        private Button btn;

        public MyCount(long millisInFuture, long countDownInterval, Button btn) {
            super(millisInFuture, countDownInterval);
            this.btn = btn;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 用于设置计时过程中按钮显示状态
            btn.setText("请等待" + (millisUntilFinished / 1000) + "秒");
            // Making the button unclickable during the countdown blocks new code requests until
            // onFinish restores it.
            btn.setClickable(false);
            isTime = true;
        }

        @Override
        public void onFinish() {
            // 重新给Button设置文字
            btn.setText("获取验证码");
            // 设置按钮为可用
            btn.setClickable(true);
            isTime = false;
        }
    }

    public void http_link() {
        String url = App.BASE_COM_URL2 + "index.php?s=/Home/User/bind_mobile_login.html";
        // A new OkHttpClient is built for each call, outside OkGo, so this request has no OkGo
        // tag.
        OkHttpClient okHttp = new OkHttpClient();
        FormBody.Builder form = new FormBody.Builder();
        // The device token comes from the userToken preference; unionid, headimgurl and nickname
        // come from the launching intent.
        form.add("deviceToken", PreferenceHelper.getString("userToken", ""));
        form.add("unionid", getIntent().getStringExtra("unionid"));
        // Mobile and code are trimmed of surrounding spaces before they are sent.
        form.add("mobile", etTel.getText().toString().trim());
        form.add("mcode", etYzm.getText().toString().trim());
        form.add("headimgurl", getIntent().getStringExtra("headimgurl"));
        form.add("nickname", getIntent().getStringExtra("nickname"));

        okhttp3.Request request2 = new okhttp3.Request.Builder()
                .url(url)
                .post(form.build())
                .build();
        // enqueue runs this callback on an OkHttp worker thread, not on the main thread.
        okHttp.newCall(request2).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                ToastUtils.showToast(LinkPhoneAct.this, "出现了错误！");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // A response body can be read only once, so it is kept in res for both parse
                // attempts.
                final String res = response.body().string();
                Log.e("linkphonphonphone:", res);
                String succ = "";

                try {
                    // A JsonSyntaxException here jumps to the LinkBean fallback and skips the
                    // stores, the event and the navigation.
                    LinkBean2 link = new Gson().fromJson(res, LinkBean2.class);
                    succ = link.getMsg();
                    PreferenceHelper.putString("username", link.getResult().getNick());
                    PreferenceHelper.putString("uid", link.getResult().getUid() + "");
                    PreferenceHelper.putString("userAvatar", link.getResult().getHead());
                    PreferenceHelper.putString("api_token", link.getResult().getApi_token());
                    // Example: token abc123 is stored as api_token "abc123" and as Authorization
                    // "Bearer abc123".
                    PreferenceHelper.putString("Authorization", "Bearer " + link.getResult().getApi_token());

                    // Announces the login to EventBus subscribers, with an empty WxLogBean2,
                    // before the next screen starts.
                    EventBus.getDefault()
                            .post(new WXLogResultEvent(true, new WxLogBean2()));


                    // Type 0 opens ShopManagementActivity with state "0"; any other type opens
                    // MainActivity.
                    if (link.getResult().getType()==0) {
                        Intent i = new Intent(LinkPhoneAct.this, ShopManagementActivity.class);
                        i.putExtra("state", link.getResult().getType() + "");
                        startActivity(i);
                    } else {
                        startActivity(new Intent(LinkPhoneAct.this, MainActivity.class));
                    }
                    // Finishing removes the binding screen, so pressing back does not return to
                    // it.
                    finish();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    LinkBean link2 = new Gson().fromJson(res, LinkBean.class);
                    succ = link2.getMsg();
                }
                // Shows the server message from whichever parse succeeded; on success this comes
                // after navigation has started.
                ToastUtils.showToast(LinkPhoneAct.this, succ);

            }
        });


    }

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_link_ph;
    }
}
