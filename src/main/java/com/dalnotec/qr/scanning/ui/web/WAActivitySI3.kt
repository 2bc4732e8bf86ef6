/*
 * Shows a web page in a WebView under a title bar with a back button, using the URL, title and
 * type passed in the launching intent. onCreate sets the layout, locks portrait orientation and
 * registers the activity with XIActivityUtil. initData then reads the extras, and
 * initViewsAndEvents configures the WebView. For type 0, an IO coroutine first fetches the
 * agreement config, stores the protocol URLs in MMKV and then loads the page on the UI thread. Any
 * other type loads the URL straight away. onDestroy cancels that request before it destroys the
 * WebView.
 */
package com.dalnotec.qr.scanning.ui.web

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import com.dalnotec.qr.scanning.R
import com.dalnotec.qr.scanning.api.ApiConstantsSI.NEW_URL
import com.dalnotec.qr.scanning.api.RetrofitClientSI
import com.dalnotec.qr.scanning.util.MmkvUtilSI
import com.dalnotec.qr.scanning.util.StatusBarUtilSI
import com.dalnotec.qr.scanning.util.XIActivityUtil

import com.gyf.immersionbar.ImmersionBar

class WAActivitySI3 : AppCompatActivity() {
    private var mUrl: String? = null
    private var mInitTitle: String? = null
    private var mType = 0
    /**
     * Holds the agreement request so onDestroy can cancel it. It stays null unless type 0 starts
     * the fetch.
     */
    private var agreementJob: Job? = null

    //重定向链接
    private var redirect_url: String? = null
    /**
     * Timers are resumed together with the WebView so page scripts run again after the pause.
     * Whenever redirect_url is non-empty, the page is reloaded from it on every resume.
     */
    override fun onResume() {
        super.onResume()
        //如果存在重定向连接，则进行刷新重定向接口
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
        if (!TextUtils.isEmpty(redirect_url)) {
            findViewById<WebView>(R.id.webView).loadUrl(redirect_url!!)
        }
    }

    /**
     * Checks every installed package in turn and returns true at the first one whose name equals
     * the fixed package string. It returns false when the list is null or nothing matches.
     */
    fun isWeixinAvilible(context: Context): Boolean { // 获取packagemanager
        val packageManager = context.packageManager
        // 获取所有已安装程序的包信息
        val pinfo = packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                if (pinfo[i].packageName == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Each title reported by the loaded page replaces the initial title taken from the extras.
     */
    val webChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            findViewById<TextView>(R.id.tv_title).text=title
        }



    }

    /**
     * Setting an empty WebViewClient makes link navigation load inside this WebView instead of
     * handing it to another app.
     */
    val webViewClient = object : WebViewClient() {
    }

    private fun getAgreementList() {
        // The request runs on the IO dispatcher, so it does not block the UI thread. onDestroy
        // cancels it.
        agreementJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val apiService = RetrofitClientSI(NEW_URL).service
                val result = apiService.getAgreementConfig()
                // Settings are written only when the response code is 200 and data is non-null.
                // Any other response skips straight to the page load.
                if (result.code == 200&&result.data!=null) {
                    val agreementList = result.data!!
                    for (agreement in agreementList) {
                        // Each protocolType maps to one fixed MMKV key: types 1 and 2 use the
                        // URL-string keys, 7 uses sdk_list_agreement and 8 uses
                        // detailed_list_agreement. Other types are ignored. If the list holds two
                        // entries of the same type, the later one overwrites the earlier one.
                        if (agreement?.protocolType == 1) {
                            MmkvUtilSI.set(
                                "https://h5.protocol-host.example/protocol-config/gf_scan_ewmsmzj/0493613b4b744ccead91528e80b01e1b.html",
                                agreement.protocolUrl
                            )
                        }
                        if (agreement?.protocolType == 2) {
                            MmkvUtilSI.set(
                                "https://h5.protocol-host.example/protocol-config/gf_scan_ewmsmzj/dde54f2182a24c80b4d1e5aaa8d04342.html",
                                agreement.protocolUrl
                            )
                        }
                        if (agreement?.protocolType == 7) {
                            MmkvUtilSI.set("sdk_list_agreement", agreement.protocolUrl)
                        }
                        if (agreement?.protocolType == 8) {
                            MmkvUtilSI.set("detailed_list_agreement", agreement.protocolUrl)
                        }
                    }
                }
                // The page loads whether the response is 200 with data, any other code, or an
                // exception, so the screen is never left blank by this step. A request cancelled at
                // destroy loads nothing.
                loadWebView()
            } catch (e: Exception) {
                // isActive turns false once onDestroy cancels the job. The resulting cancellation
                // exception therefore does not trigger a load into a destroyed WebView.
                if (isActive) loadWebView()
            }
        }
    }

    /**
     * initViewsAndEvents calls this before any loadUrl, so the clients and settings already apply
     * to the first page.
     */
    private fun initWebView() {
        val webSetting = findViewById<WebView>(R.id.webView).settings
        webSetting.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient = webViewClient
        findViewById<WebView>(R.id.webView).webChromeClient = webChromeClient

        // Both the app cache and cacheMode are turned off, so every load fetches the page again.
        webSetting.setAppCacheEnabled(false) // 不使用缓存
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE;
        webSetting.setSupportZoom(true) // 支持缩放
        webSetting.useWideViewPort = true //将图片调整到适合webView的大小
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSetting.displayZoomControls = true
        webSetting.defaultFontSize = 12
    }

    private fun loadWebView() {

        // Callers may run on the IO dispatcher, so the WebView call is posted to the UI thread.
        runOnUiThread { findViewById<WebView>(R.id.webView)?.loadUrl(mUrl) }
    }


    /**
     * Returns RESULT_OK with an empty intent to the caller and closes the screen.
     */
    @JavascriptInterface
    fun goMain() {
        setResult(RESULT_OK, Intent())
        finish()
    }



    fun initViewsAndEvents() {
        StatusBarUtilSI.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        //状态栏字体是否为黑色
        StatusBarUtilSI.darkMode(this, false)
        findViewById<TextView>(R.id.tv_title).text = mInitTitle
        initWebView()
        // Type 0 is also the value used when the extra is missing, so such launches get the
        // agreement fetch before the page loads.
        if (mType == 0) {
            getAgreementList()
        } else {
            findViewById<WebView>(R.id.webView)?.loadUrl(mUrl)
        }
        initLisenter()
    }

    fun initLisenter() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
     }


    fun getBundleExtras(extras: Bundle) {
        // A missing key gives an empty string for URL and title and 0 for type.
        mUrl = extras.getString(WebHelperSI.ARG_URL, "")
        mInitTitle = extras.getString(WebHelperSI.ARG_TITLE, "")
        mType = extras.getInt(WebHelperSI.ARG_TYPE, 0)
    }


    /**
     * If the intent carries no extras, the fields keep their null and 0 defaults, but the views
     * are still set up.
     */
    fun initData() {
        val extras = intent.extras
        if (extras != null) {
            getBundleExtras(extras)
        }
        initViewsAndEvents()
    }

    /**
     * Gives a white status bar with dark icons.
     */
    fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.white).init()
    }

    fun setLayoutId(): Int {
        return R.layout.app_web_activity_sr
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before initData, because every later step looks up views by id in this
        // layout.
        setContentView(setLayoutId())
        // If setting the orientation throws, the error is swallowed and the activity carries on.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        XIActivityUtil.getINSTANCE().addActivity(this)
        initImmersionBar()
        initData()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The request is cancelled first so a late loadWebView finds the job inactive.
        agreementJob?.cancel()
        try {
            findViewById<WebView>(R.id.webView)!!.removeAllViews()
            findViewById<WebView>(R.id.webView)!!.destroy()
        } catch (e: Exception) {
        }
    }

    companion object {
        /**
         * This field is static and therefore shared by all instances; it is only set through
         * setWebLoadCallBack.
         */
        private var webLoadCallBack: WebHelperSI.WebLoadCallBack? = null
        @JvmStatic
        fun setWebLoadCallBack(callBack: WebHelperSI.WebLoadCallBack?) {
            webLoadCallBack = callBack
        }
    }

    /**
     * 设置返回按键回调事件
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // The back key finishes the activity, and the event is still passed on to the superclass
        // afterwards.
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> finish()
            else -> {
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
