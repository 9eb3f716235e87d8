package com.example.myapplication

import android.widget.Button
import android.widget.LinearLayout
import huawei.delegate.ProtocolWebviewDelegate

/**
 * While a linked page shows, btnBack replaces the accept and reject buttons.
 */
class MProtocolWebviewDelegate(
    private val backButton: Button,
    private val llProtocolButtons: LinearLayout
) : ProtocolWebviewDelegate {
    override fun onOpenLink() {
        backButton.visibility = Button.VISIBLE
        llProtocolButtons.visibility = LinearLayout.INVISIBLE
    }
}
