/*
 * Shows either an agreement page by URL or one message's detail as HTML in a WebView, chosen by
 * the "type" extra. Type "2" loads the cached fee_agreement URL from PreferenceHelper. If none is
 * stored yet, getContent fetches all agreement URLs, caches them in preferences, and loads the one
 * matching type. Any other type reveals the title view and fetches message id through
 * getMsgContent, which wraps the returned HTML in a style rule that keeps images within the page
 * width. Both requests show a loading hub on start and close it in onFinish, whatever the outcome.
 */
package com.cybebex.bixinshop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.response.StytemMsgDtailResponse;
import com.cybebex.bixinshop.response.XYResponse;
import com.cybebex.bixinshop.utils.PreferenceHelper;
import com.cybebex.bixinshop.utils.ToastUtils;

import okhttp3.Response;

public class WebActivity extends BaseActivity {

    @BindView(R.id.web_content)
    WebView web_content;
    /**
     * "2" selects the agreement branch and anything else the message-detail branch. getContent
     * also sends it as the "state" parameter.
     */
    private String type = "";
    /**
     * The message id sent to the detail request. It is used only outside type "2".
     */
    private String id = "";
    @BindView(R.id.tv_title)
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // On recreation both values come from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            type = intent.getStringExtra("type");
            id = intent.getStringExtra("id");
        } else {
            type = savedInstanceState.getString("type");
            id = savedInstanceState.getString("id");
        }
        if (type.equals("2")) {
            setTitleMiddleText("提现协议");
            // Until the fee agreement URL has been cached, it is fetched from the server.
            // Afterwards this screen skips the request.
            if (PreferenceHelper.getString("fee_agreement", "").equals("")) {
                getContent();
            } else {
                loadUrl(PreferenceHelper.getString("fee_agreement", ""));
            }
        } else {
            setTitleMiddleText("详细详情");
            // The title view is shown only for message detail, and getMsgContent fills it.
            tv_title.setVisibility(View.VISIBLE);
            getMsgContent();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", type);
        outState.putString("id", id);
    }

    @Override
    protected void initViews() {
        WebSettings settings = web_content.getSettings();
        // JavaScript is enabled for both branches; loadUrl sets it again before loading.
        settings.setJavaScriptEnabled(true);
    }

    private void getContent() {
        // The tag ties the request to this activity instance.
        OkGo.<XYResponse>post(ConfigServerInterface.getIntances().SHOPAGREEMENT).tag(this).params("state", type).execute(new Callback<XYResponse>() {
            @Override
            public void onStart(Request<XYResponse, ? extends Request> request) {
                showLodingHub("正在加载");
            }

            @Override
            public XYResponse convertResponse(Response response) throws Throwable {
                Gson gson = new Gson();
                // Reads the raw body once and parses it into XYResponse. onSuccess then works only
                // on the parsed object.
                return gson.fromJson(response.body().string(), XYResponse.class);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<XYResponse> response) {
                if (response.body().isSucc()) {
                    // All four URLs are cached whatever type was asked for, though onCreate reads
                    // back only fee_agreement.
                    PreferenceHelper.putString("user_agreement", response.body().getData().getUser());
                    PreferenceHelper.putString("pwd_agreement", response.body().getData().getPwd());
                    PreferenceHelper.putString("fee_agreement", response.body().getData().getFee());
                    PreferenceHelper.putString("abide_rule", response.body().getData().getAbide_rule());
                    // Types "2", "5", "6" and "7" each map to one stored URL. From onCreate only
                    // "2" reaches this method.
                    if (type.equals("2")) {
                        loadUrl(response.body().getData().getFee());
                    } else if (type.equals("5")) {
                        loadUrl(response.body().getData().getAbide_rule());
                    } else if (type.equals("6")) {
                        loadUrl(response.body().getData().getUser());
                    } else if (type.equals("7")) {
                        loadUrl(response.body().getData().getPwd());
                    }
                } else {
                    // A server-side failure leaves the page blank and shows only the returned
                    // error text.
                    ToastUtils.showToast(getApplicationContext(), response.body().getError());
                }
            }

            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<XYResponse> response) {

            }

            // Nothing is shown on a network failure; onFinish still closes the hub.
            @Override
            public void onError(com.lzy.okgo.model.Response<XYResponse> response) {

            }

            @Override
            public void onFinish() {
                // Runs after success and after error alike, so the hub opened in onStart is always
                // dismissed.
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

    private void getMsgContent() {
        OkGo.<StytemMsgDtailResponse>post(ConfigServerInterface.getIntances().SYSTEMINFODETAILS).tag(this).params("id", id).execute(new Callback<StytemMsgDtailResponse>() {
            @Override
            public void onStart(Request<StytemMsgDtailResponse, ? extends Request> request) {
                showLodingHub("正在加载");
            }

            @Override
            public StytemMsgDtailResponse convertResponse(Response response) throws Throwable {
                Gson gson = new Gson();
                return gson.fromJson(response.body().string(), StytemMsgDtailResponse.class);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<StytemMsgDtailResponse> response) {
                if (response.body().isSucc()) {
                    tv_title.setText(response.body().getTitle());
                    // A null base URL loads the content as UTF-8 HTML. The prepended style caps
                    // every img at 100% width with auto height, so large pictures scale to the
                    // screen.
                    web_content.loadDataWithBaseURL(null, "<style>\n" + "img{\n" + " max-width:100%;\n" + "height:auto\n" + "}\n" + "</style>" + response.body().getContent(), "text/html", "utf-8", null);
                } else {
                    ToastUtils.showToast(getApplicationContext(), response.body().getError());
                }
            }

            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<StytemMsgDtailResponse> response) {

            }

            @Override
            public void onError(com.lzy.okgo.model.Response<StytemMsgDtailResponse> response) {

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
     * Loads the given address, then installs a WebViewClient so links followed inside the page
     * keep loading in this WebView.
     */
    private void loadUrl(String te) {
        WebSettings webSettings = web_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        web_content.loadUrl(te);
        web_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    protected int getChildInflateLayout() {
        // Layout supplied to BaseActivity, which contains web_content and tv_title.
        return R.layout.activity_web;
    }
}
