/*
 * Receives the product list and each payment outcome; PaymentDelegate relays them to the page.
 */
package huawei.delegate

import com.example.myapplication.ItemInfo

interface HuaweiPaymenDelegate {
    fun onGetItemList(itemInfoList: ArrayList<ItemInfo>)

    fun onUserPaySuccessful()

    fun onUserPayFailed()
}
