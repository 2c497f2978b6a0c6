package com.cybebex.bixinshop.ui.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.google.gson.Gson;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.base.BaseActivity;
import com.cybebex.bixinshop.config.ConfigServerInterface;
import com.cybebex.bixinshop.net.JsonCallBack;
import com.cybebex.bixinshop.net.NetFactoryUtils;
import com.cybebex.bixinshop.response.NoticeDetailResponse;

public class CommonWebViewAct extends BaseActivity {
    /**
     * Filled by CommonWebViewAct_ViewBinding, which fails if the layout lacks this id.
     */
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Intent extra keys that callers use for the page title and address.
     */
    public static String TITLE="title";
    public static String Url="url";

    private String mUrl,title,id;
    @Override
    protected int getChildInflateLayout() {
        return  R.layout.act_common_webview;
    }

    @Override
    protected void initViews() {

        mUrl=getIntent().getStringExtra(Url);
        title=getIntent().getStringExtra(TITLE);
        setTitleMiddleText(title);

        init();
        // The title extra must be present, since equals is called on it directly.
        if(title.equals("公告详情")||title.equals("违规详情")){
            id=getIntent().getStringExtra("id");

            getNoticeInfoAddress(id);

        }else {

            if(!TextUtils.isEmpty(mUrl)&&!mUrl.startsWith("http")){
                mUrl="http://"+mUrl;
            }


            webView.loadUrl(mUrl);
            Log.e("-----","-"+mUrl);


        }



    }

    private void init() {
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only while the page has history. At the first page it returns
                // false so the activity handles back normally.
                if(event.getAction()== KeyEvent.ACTION_DOWN&& keyCode==KeyEvent.KEYCODE_BACK&&webView.canGoBack()){
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });

    }
    /**
     * JavaScript is enabled only on this notice path, which imgReset needs.
     */
    void getNoticeInfoAddress(String noticeId){
        //获取address
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        NetFactoryUtils.getNoticeDetail(this, new JsonCallBack() {
            @Override
            public void success(String s) {
                NoticeDetailResponse detail =   new Gson().fromJson(s, NoticeDetailResponse.class);
                // The last character of the base URL is dropped before the notice path is
                // appended. For example, "base/" and "/n/1" give "base/n/1".
                String url = ConfigServerInterface.getIntances().BASE_COM_URL.substring(0, ConfigServerInterface.getIntances().BASE_COM_URL.length() - 1)+detail.getData().getUrl();
                webView.loadUrl(url);
                // Links clicked inside the notice reload in this same view, and each finished page
                // runs imgReset.
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.e("------",url);
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        imgReset();
                    }
                });
            }

            @Override
            public void error() {

            }
        },noticeId);
    }
    /**
     * Injects script that caps each img at the page width and keeps its aspect ratio.
     */
    private void imgReset() {
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                "{" +
                "var img = objs[i];  " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto'; " +
                "}" +
                "})()");
    }
}
