package com.example.myapplication

import android.app.Activity
import com.example.myapplication.bridge.MainJavascriptInterface
import huawei.delegate.HuaweiPaymenDelegate

/**
 * Hands the billing results to the page. The billing calls back off the UI thread.
 */
class PaymentDelegate(
    private val mainJavascriptInterface: MainJavascriptInterface,
    private val activity: Activity
) : HuaweiPaymenDelegate {
    override fun onGetItemList(itemInfoList: ArrayList<ItemInfo>) {
        activity.runOnUiThread { mainJavascriptInterface.api.itemList(itemInfoList) }
    }

    override fun onUserPaySuccessful() {
        activity.runOnUiThread { mainJavascriptInterface.api.paySuccessful() }
    }

    override fun onUserPayFailed() {
        activity.runOnUiThread { mainJavascriptInterface.api.payFailed() }
    }
}
