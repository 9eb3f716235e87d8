package com.example.myapplication

import android.webkit.WebView
import android.webkit.WebViewClient
import huawei.delegate.ProtocolWebviewDelegate

/**
 * Keeps the protocol pages in their WebView and tells the delegate when a page opens a link.
 * loadUrl calls from the activity do not pass through shouldOverrideUrlLoading.
 */
class ProtocolWebViewClient : WebViewClient() {
    private var delegate: ProtocolWebviewDelegate? = null

    fun setDelegate(delegate: ProtocolWebviewDelegate) {
        this.delegate = delegate
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        delegate?.onOpenLink()
        return false
    }
}
