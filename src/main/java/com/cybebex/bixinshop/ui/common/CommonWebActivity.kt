/*
 * Shows either a remote page or an inline HTML snippet, both passed as intent extras, above a
 * button with a fixed label. When only a URL is given, the page loads with JavaScript, DOM storage
 * and custom caching set up first. When HTML content is given, it is rendered with a prepended
 * image style and default WebView settings. Tapping the button posts a signed request carrying the
 * stored api_token. A result of 1 opens VendorAuthenticationActivity and closes this screen.
 * onStop clears the cache and stops loading, and onDestroy resets the isJump preference and tears
 * down the WebView.
 */
package com.cybebex.bixinshop.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.lzy.okgo.model.Response
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.net.DialogCallback
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.activity.newpage.VendorAuthenticationActivity
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.utils.Md5Util
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.isMobileUtil
import kotlinx.android.synthetic.main.activity_webview.*

import java.io.File
import java.util.TreeMap

class CommonWebActivity : BaseActivity() {


    /**
     * Filled from intent extras in initViews; if webContent is present it wins over webUrl, and if
     * both are null nothing is loaded.
     */
    private var webUrl: String? = null
    private var webTitle: String? = null
    private var webContent: String? = null


    companion object {
        /**
         * Intent extra keys that callers use to pass the URL, title and HTML body.
         */
        const val WEB_URL = "web_url"
        const val WEB_TITLE = "web_title"
        const val WEB_CONTENT = "web_content"
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        webUrl = intent.getStringExtra(WEB_URL)
        webTitle = intent.getStringExtra(WEB_TITLE)
        webContent = intent.getStringExtra(WEB_CONTENT)
        var tb_agreement = findViewById<TextView>(R.id.submit_button)
        tb_agreement.setText("我已仔细阅读并同意，去认证")
        setTitleMiddleText(webTitle)
        // The settings and cache setup runs only on the URL branch.
        if (webContent == null && webUrl != null) {
            initWebViewSettings()
            initWebViewCache()
            webView.loadUrl(webUrl)
        } else if (webContent != null) {
            // The style limits images to the view width and keeps their aspect ratio; with a null
            // base URL, relative links in the content have no site to resolve against.
            webView.loadDataWithBaseURL(null, "<style>\n" +
                    "img{\n" +
                    " max-width:100%;\n" +
                    "height:auto\n" +
                    "}\n" +
                    "</style>" + webContent, "text/html", "utf-8", null)
        }
        tb_agreement.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The request is sent only when isMobileUtil.isFastClick() returns true.
                if (isMobileUtil.isFastClick()){
                    getData()
                }
            }

        })

    }

    private fun getData() {
        // TreeMap keeps the keys sorted, so the signature is computed over a stable order; sign is
        // added after signing, so it is not part of its own input.
        val paramsMap = TreeMap<String, String>()
        paramsMap["api_token"] = PreferenceHelper.getString("api_token", "")
        //通过Map集合对参数排序
        val sign = Md5Util.newInterfaceSign(paramsMap)
        paramsMap["sign"] = sign
        OkHttpUtils
                .newPostRequest(ConfigServerInterface.getIntances().agreement, this, paramsMap, object : DialogCallback<LzyResponse<Any>>(this) {

                    override fun onSuccess(response: Response<LzyResponse<Any>>?) {

                        // The activity navigates only when result equals 1, so any other value
                        // leaves this page open; the !! throws if the response is null.
                        if (response!!.body().result == 1 ){
                            startActivity(Intent(this@CommonWebActivity, VendorAuthenticationActivity::class.java))
                            finish()
                        }
                    }


                })


    }

    override fun getChildInflateLayout(): Int {
        return R.layout.activity_webview
    }

    override fun onStop() {
        super.onStop()
        // Each stop clears the WebView cache, including files on disk, and halts any load in
        // progress.
        stopWebView()
    }

    override fun onDestroy() {
        PreferenceHelper.putBoolean("isJump",false)
        destroyWebView()
        super.onDestroy()


    }

    /**
     * initViews calls this before initWebViewCache, so any setting that both methods touch ends up
     * with initWebViewCache's value.
     */
    private fun initWebViewSettings() {
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        //扩大比例的缩放
        webSettings.useWideViewPort = true
        //自适应屏幕
        webSettings.loadWithOverviewMode = true

        // 4.4 以下先不加载图片，页面加载完成后再开启
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.loadsImagesAutomatically = true;
        } else {
            webSettings.loadsImagesAutomatically = false;
        }
        /* 设置缓存 */
        webSettings.setAppCacheEnabled(true)
        val appCacheDir: File = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE)
        val cacheDirPath: String = appCacheDir.getPath()
        webSettings.setAppCachePath(cacheDirPath)
        /* 设置缓存大小 */
        webSettings.setAppCacheMaxSize((5 * 1024 * 1024).toLong())
        if (Build.VERSION.SDK_INT >= 11) {
            // initWebViewCache later sets a hardware layer, which replaces this software layer.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Every link the page follows is loaded in this same WebView, and returning true
                // stops the default handling.
                webView.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                if (!webSettings.loadsImagesAutomatically) {
                    webSettings.loadsImagesAutomatically = true
                }
            }
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebViewCache() {
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        val settings = webView.settings
        // Loads skip the cache, even though the app cache was enabled in initWebViewSettings.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        settings.javaScriptEnabled = true
        //开启本地DOM存储
        settings.domStorageEnabled = true

    }

    private fun destroyWebView() {
        if (webView != null) {
            // Teardown order: blank the page, drop its history, detach the view from its ViewGroup
            // parent, then destroy it; the cast requires that the view still has a parent.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()
            (webView.getParent() as ViewGroup).removeView(webView)
            webView.destroy()
        }
    }

    private fun stopWebView() {
        webView.clearCache(true)
        webView.stopLoading()
    }


}
