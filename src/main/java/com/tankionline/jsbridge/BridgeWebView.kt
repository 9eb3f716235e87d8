package com.tankionline.jsbridge

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson

/**
 * The game's WebView. The page calls the app through the object registered as
 * WebViewJavascriptBridge; the app calls the page's handlers through callHandler.
 */
class BridgeWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    /** The callbacks that the bridge keeps, by id. */
    val callbacks: MutableMap<String, (String) -> Unit> = HashMap()
    private lateinit var gson: Gson

    fun init() {
        // The game's own navigation stays in this view.
        webViewClient = WebViewClient()
    }

    fun setGson(gson: Gson) {
        this.gson = gson
    }

    /**
     * Calls the page's handler with the data serialised as JSON. Called on the UI thread.
     */
    fun callHandler(handlerName: String, data: Any? = null) {
        val args = if (data == null) "" else gson.toJson(data)
        evaluateJavascript("$handlerName($args)", null)
    }
}
