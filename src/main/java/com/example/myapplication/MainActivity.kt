/*
 * Hosts the game page in a full-screen bridge WebView and connects it to native billing, app exit
 * and local document pop-ups. onCreate configures the WebView and registers
 * MainJavascriptInterface. It gives that interface a delegate that drives
 * XiaoMiBillingManagerImpl, MiCommplatform exit and a second WebView overlay. It then builds the
 * launch URL from the JSON in the "token" intent extra and loads it last, once the bridge and
 * billing delegate are in place.
 */
package com.example.myapplication

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Process
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.RelativeLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.example.myapplication.bridge.MainJavascriptInterface
import com.google.gson.Gson
import com.tankionline.jsbridge.BridgeWebView
import com.xiaomi.gamecenter.sdk.MiCommplatform
import huawei.delegate.ActivityWebviewDelegate
import org.json.JSONObject

class MainActivity : Activity() {

    val xiaoMiBillingManagerImpl = XiaoMiBillingManagerImpl(this)
    var webView: BridgeWebView? = null
    private var mContext: Context? = null

    companion object CurrentActivityStorage {

        /**
         * Set in onCreate and cleared in onDestroy only if it still points to the instance being
         * destroyed, so a newer instance's registration survives an older one's teardown.
         */
        var currentActivity: MainActivity? = null
        private const val TAG = "MainActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CurrentActivityStorage.currentActivity = this

        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // Bars stay hidden but can be shown briefly by swiping from the screen edge.
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        //隐藏系统栏
        controller.hide(WindowInsetsCompat.Type.systemBars())

        setContentView(R.layout.activity_main)
        mContext = this
        WebView.setWebContentsDebuggingEnabled(true)
        webView = findViewById<BridgeWebView>(R.id.webView)
        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.domStorageEnabled = true
        webView!!.settings.mediaPlaybackRequiresUserGesture = false
        webView!!.webChromeClient = WebChromeClient()
        webView!!.init()
        val mainJavascriptInterface = MainJavascriptInterface(webView!!.callbacks, webView!!)
        // The page reaches the native side under this name, and the same interface object later
        // receives the delegate and signals readiness.
        webView!!.addJavascriptInterface(mainJavascriptInterface, "WebViewJavascriptBridge")
        webView!!.setGson(Gson())

        val flProtocol = findViewById<RelativeLayout>(R.id.flProtocol)
        val btnBack = findViewById<Button>(R.id.btnBack)
        val webviewProtocol = findViewById<WebView>(R.id.wvProtocol)

        btnBack.setOnClickListener {
            // Loading an empty URL clears the overlay's page before the panel is hidden.
            webviewProtocol.loadUrl("")
            flProtocol.visibility = View.INVISIBLE
        }

        webviewProtocol.settings.javaScriptEnabled = true
        webviewProtocol.settings.domStorageEnabled = true
        webviewProtocol.webChromeClient = WebChromeClient()
        webviewProtocol.setBackgroundColor(Color.rgb(238, 238, 238))
        webviewProtocol.webViewClient = WebViewClient()


        mainJavascriptInterface.setDelegate(object : ActivityWebviewDelegate {
            override fun onWebPageReadyWithApiVersion(apiVersion: String) {

            }

            override fun onWebviewIsReady() {
            }

            override fun onPrepareGetItemList() {
                xiaoMiBillingManagerImpl.getItemsInfo()
            }

            override fun onPayItem(itemId: String) {
                runOnUiThread {
                    // The id still carries its JSON quotes, so a value such as "item1" with quotes
                    // becomes item1 before the purchase starts on the UI thread.
                    val purchaseProductId = itemId.replace("\"", "")
                    xiaoMiBillingManagerImpl.pay(purchaseProductId)
                }
            }


            override fun onLogout() {
                // The process is killed only when the exit callback reports code 10001; any other
                // code leaves the app running.
                MiCommplatform.getInstance()
                    .miAppExit(CurrentActivityStorage.currentActivity) { code ->
                        if (code == 10001) {

                            //关闭程序
                            Process.killProcess(Process.myPid());
                        }
                    }

            }


            override fun opOpenNativePopUp(info: String) {
                // The random query value gives each load a distinct URL, e.g. tc.html?ran=0.42.
                // Any other info value leaves loadUrl empty, and the panel is still shown.
                val random = Math.random()
                var loadUrl = ""
                when (info.replace("\"", "")) {
                    "TnC" -> {
                        loadUrl = "file:///android_asset/tc.html?ran=$random"
                    }

                    "PrivatePolicy" -> {
                        loadUrl = "file:///android_asset/pp.html?ran=$random"
                    }

                    "SharedInfo" -> {
                        loadUrl = "file:///android_asset/si.html?ran=$random"
                    }
                }
                runOnUiThread {
                    webviewProtocol.loadUrl(loadUrl)
                    flProtocol.visibility = View.VISIBLE
                }
            }
        })



        val token = intent.getStringExtra("token")
        // Every '+' in the raw JSON becomes %2B before parsing, so a '+' in the token reaches the
        // query string encoded instead of being read as a space.
        val tokenJson = token?.replace("+", "%2B")
        val tokenObject = JSONObject(tokenJson)
        val accessToken = tokenObject.getString("token")
        var launchUrl: String? = ""
        // With a testServer object, the URL uses its baseUrl, config-template and balancer;
        // otherwise it uses the top-level baseUrl. For example, baseUrl B and token abc give
        // B?pwa&distribution=generic_mobile_china&token=abc&client=china_webview.
        if (tokenObject.has("testServer")) {
            val testServer = tokenObject.getJSONObject("testServer")
            launchUrl =
                testServer.getString("baseUrl") + "?config-template=" + testServer.getString("config-template") + "&balancer=" + testServer.getString(
                    "balancer"
                ) + "&pwa&distribution=generic_mobile_china&token=" + accessToken
        } else {
            launchUrl =
                tokenObject.getString("baseUrl") + "?pwa&distribution=generic_mobile_china" + "&token=" + accessToken
        }
        launchUrl += "&client=china_webview"


        // Both steps run before loadUrl, so the bridge and the billing delegate are set up before
        // the page starts.
        mainJavascriptInterface.api.nativeWrapperReady()
        xiaoMiBillingManagerImpl.setDelegate(PaymentDelegate(mainJavascriptInterface, this))


        webView!!.loadUrl(launchUrl)


    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (CurrentActivityStorage.currentActivity == this) {
            CurrentActivityStorage.currentActivity = null
        }
    }

    /**
     * Back only steps through the main page's history, and super is never called, so Back never
     * closes the activity.
     */
    override fun onBackPressed() {
        if (webView!!.canGoBack()) {
            webView?.goBack()
        }
    }
}
