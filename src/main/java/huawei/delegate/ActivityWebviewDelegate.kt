/*
 * Receives each call that the page makes through MainJavascriptInterface, one method per call.
 */
package huawei.delegate

interface ActivityWebviewDelegate {
    fun onWebPageReadyWithApiVersion(apiVersion: String)

    fun onWebviewIsReady()

    fun onPrepareGetItemList()

    fun onPayItem(itemId: String)

    fun onLogout()

    fun opOpenNativePopUp(info: String)
}
