/*
 * Relays the page's bridge calls to the delegate given by setDelegate and sends native results
 * back as page calls. The page calls these methods on a WebView thread rather than the UI thread.
 * Until setDelegate runs, each call is dropped. Api's calls go through BridgeWebView.callHandler,
 * which evaluates JavaScript, so PaymentDelegate runs them on the UI thread.
 */
package com.example.myapplication.bridge

import android.webkit.JavascriptInterface
import com.example.myapplication.ItemInfo
import com.tankionline.jsbridge.BridgeWebView
import huawei.delegate.ActivityWebviewDelegate

/**
 * Registered as WebViewJavascriptBridge: the page's calls go to the delegate with their argument
 * unchanged (JSON text). api holds the calls to the page.
 */
class MainJavascriptInterface(
    callbacks: MutableMap<String, (String) -> Unit>,
    private val webView: BridgeWebView
) {
    private var delegate: ActivityWebviewDelegate? = null
    val api = Api()

    fun setDelegate(delegate: ActivityWebviewDelegate) {
        this.delegate = delegate
    }

    /**
     * The argument is JSON text, so a string arrives quoted; MainActivityTest passes "\"1\"".
     */
    @JavascriptInterface
    fun onWebPageReadyWithApiVersion(apiVersion: String) {
        delegate?.onWebPageReadyWithApiVersion(apiVersion)
    }

    @JavascriptInterface
    fun onWebviewIsReady() {
        delegate?.onWebviewIsReady()
    }

    @JavascriptInterface
    fun onPrepareGetItemList() {
        delegate?.onPrepareGetItemList()
    }

    @JavascriptInterface
    fun onPayItem(itemId: String) {
        delegate?.onPayItem(itemId)
    }

    @JavascriptInterface
    fun onLogout() {
        delegate?.onLogout()
    }

    @JavascriptInterface
    fun opOpenNativePopUp(info: String) {
        delegate?.opOpenNativePopUp(info)
    }

    inner class Api {
        /**
         * With no data, callHandler sends empty parentheses, so the page evaluates
         * nativeWrapperReady().
         */
        fun nativeWrapperReady() = webView.callHandler("nativeWrapperReady")

        /**
         * Gson turns the list into a JSON array, so the page receives
         * itemList([{"pItemId":...},...]).
         */
        fun itemList(itemInfoList: List<ItemInfo>) = webView.callHandler("itemList", itemInfoList)

        fun paySuccessful() = webView.callHandler("paySuccessful")

        fun payFailed() = webView.callHandler("payFailed")
    }
}
