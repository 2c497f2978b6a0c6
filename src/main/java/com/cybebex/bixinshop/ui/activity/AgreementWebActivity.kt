/*
 * Shows a web page, such as an agreement, whose title and URL arrive as intent extras. initViews
 * configures the WebView in two steps before loading the page. The second step runs last, so its
 * layer type and cache mode replace values set in the first. onStop clears the cache and halts
 * loading, and onDestroy empties, detaches and destroys the WebView.
 */
package com.cybebex.bixinshop.ui.activity

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity

import kotlinx.android.synthetic.main.activity_agreement_web.*

/**
 * 阅读协议
 */
class AgreementWebActivity : BaseActivity() {
    var title: String = "协议内容"
    var url: String =  ""

    override fun initViews() {
        initWebViewSettings()
        initWebViewCache()
        try {
            // If either extra is missing, the assertion throws and the catch swallows it, so the
            // bar gets no title and no page loads.
            title = intent.getStringExtra(TITLE)!!
            url = intent.getStringExtra(URL)!!
            setTitleMiddleText(title)
            agreement_web.loadUrl(url)
        }catch (e:Exception){
            
        }

    }
    private fun initWebViewSettings() {
        val webSettings = agreement_web.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort=true
        //设置加载进来的页面自适应手机屏幕
        webSettings.loadWithOverviewMode = true
        // 支持自动加载图片
        webSettings.loadsImagesAutomatically=android.os.Build.VERSION.SDK_INT>=19
        webSettings.setAppCacheEnabled(true)
        //设置缓存路径
        val cacheDirPath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE)
                .getPath()
        webSettings.setAppCachePath(cacheDirPath)
        //设置缓存大小
        webSettings.setAppCacheMaxSize((5 * 1024 * 1024).toLong())
        //设置是否阻塞加载网络图片
        webSettings!!.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings!!.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        if (android.os.Build.VERSION.SDK_INT >= 11){
            // initWebViewCache runs after this and sets a hardware layer, which replaces this
            // software layer.
            agreement_web.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        agreement_web.setWebChromeClient(WebChromeClient())
        //监听web页面
        agreement_web.setWebViewClient(object : WebViewClient() {

            // Loads every clicked link in this same WebView and returns true, so no other app is
            // asked to open it.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                //返回true 表示所有页面链接 都在当前WebView中打开
                agreement_web.loadUrl(url)
                return true
            }

            // 页面加载完成后开启自动加载图片
            override fun onPageFinished(view: WebView, url: String) {
                if (!webSettings.loadsImagesAutomatically) {
                    webSettings.loadsImagesAutomatically = true
                }
            }
        })


    }

    // LOAD_NO_CACHE makes page loads skip the cache even though app cache was enabled in
    // initWebViewSettings.
    private fun initWebViewCache() {
        //采用硬件加速
        agreement_web.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        //不使用缓存
        agreement_web.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        agreement_web.settings.javaScriptEnabled = true
        agreement_web.settings.domStorageEnabled = true
    }

    override fun onStop() {
        stopWebView()
        super.onStop()
    }

    override fun onDestroy() {
        destroyWebView()
        super.onDestroy()
    }

    private fun destroyWebView() {
        if (agreement_web != null) {
            // Blanks the page and clears history, then removes the view from its parent before
            // destroying it.
            agreement_web.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            // 清除历史记录
            agreement_web.clearHistory()
            (agreement_web.parent as ViewGroup).removeView(agreement_web)
            agreement_web.destroy()
        }
    }

    /**
     * 停止WebView
     */
    private fun stopWebView() {
        // Passing true also removes cached files from disk.
        agreement_web.clearCache(true)
        agreement_web.stopLoading()
    }


    override fun getChildInflateLayout(): Int {
        return R.layout.activity_agreement_web
    }
    // Intent extra keys that callers use for the page title and URL.
    companion object{
        const val TITLE="title"
        const val URL="URL"
    }
}
