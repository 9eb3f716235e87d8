/*
 * Loads a product catalogue from a shop server and then buys items through the Xiaomi payment SDK,
 * reporting each outcome to an optional delegate. getItemsInfo fills itemInfoList and hands it to
 * the delegate. pay looks up the requested channel id in that list and asks the server for an
 * order id. It then starts the Xiaomi payment and maps the result code to a delegate callback.
 * Both requests are asynchronous OkHttp calls, so their handlers run on background threads. pay
 * needs a completed catalogue load first, because it dereferences itemInfoList with !!.
 */
package com.example.myapplication

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo
import huawei.delegate.HuaweiPaymenDelegate
import java.io.IOException
import java.util.ArrayList
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class  XiaoMiBillingManagerImpl(val mContext: Context){
    fun setDelegate(mdelegate: HuaweiPaymenDelegate) {
        this.mdelegate = mdelegate
    }

    /**
     * Optional receiver of catalogue and payment results; while null, those results are silently
     * dropped.
     */
    var mdelegate: HuaweiPaymenDelegate? = null
    private var mItemid = ""

    /**
     * Stays null until the first catalogue response parses; each later response replaces it.
     */
    private  var itemInfoList: ArrayList<ItemInfo>? = null


    companion object {
        var HUA_WEI_LOG_TAG = "huaweiSDK"
    }


    fun pay(mItemId : String) {
        // Takes the itemId of the first entry whose pItemId matches; for example, an entry
        // ("gold_1", 42, ...) turns "gold_1" into "42". An unmatched id yields null, so an empty
        // tank_id is sent.
        val itemId = this.itemInfoList!!.filter { it.pItemId == mItemId }.map { it.itemId }.getOrNull(0)
        val mtankId = itemId?.toString() ?: ""
        val client = OkHttpClient()
        val sb: StringBuffer
        try {
            sb = StringBuffer()
            val versionCode =
                mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionCode
            val userId = mContext.getSharedPreferences(
                GameData.LOCAL_DATA_KEY,
                Context.MODE_PRIVATE
            ).getString(GameData.LOCAL_DATA_KEY_HUAWEI_USER_ID,"")
            val versionCode1 =
                mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionCode
            // The order request carries uid from GameData.userId, the numeric tank id and the
            // installed version code.
            sb.append(GameData.SHOP_SERVER_URL + "/tank-xiaomi-mobile/api/generate-order?uid=")
                .append(GameData.userId)
                .append("&tank_id=")
                .append(mtankId)
                .append("&version_code=")
                .append(versionCode1)
            Log.d(HUA_WEI_LOG_TAG, "getting item detail  is :$mtankId")
            client.newCall(Request.Builder().get().url(sb.toString()).build())
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        Log.d(HUA_WEI_LOG_TAG, "get item detail failed:" + e.message)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // The body can be read only once, so it is kept as a string before
                        // parsing.
                        val responseBody = response.body!!.string()
                        try {
                            val jsonObject = JSONObject(responseBody)
                            Log.d("", "")
                            // The order id must sit at data.cpOrderId; a missing key or non-JSON
                            // body throws JSONException.
                            val cpOrderId = jsonObject.getJSONObject("data").getString("cpOrderId")


                            val mBuyInfo = MiBuyInfo()
                            // The Xiaomi product code is the channel id passed in, while the
                            // server only received the numeric tank id.
                            mBuyInfo.setProductCode(mItemId)
                            mBuyInfo.setCount(1)
                            mBuyInfo.setCpOrderId(cpOrderId)
                            // mContext must be an Activity here, or the cast throws
                            // ClassCastException.
                            MiCommplatform.getInstance()
                                .miUniPay(
                                    mContext as Activity, mBuyInfo
                                ) { i ->
                                    // payment result code from the Xiaomi SDK
                                    when (i) {
                                        // Code 0 reports success; -18003 and -18004 report
                                        // failure; -18006 only logs; any other code is ignored.
                                        0 -> {
                                            mdelegate?.onUserPaySuccessful()
                                            Log.d( "", "")
                                        }

                                        -18003 -> {
                                            mdelegate?.onUserPayFailed()
                                            Log.d( "", "")
                                        }

                                        -18004 -> {
                                            mdelegate?.onUserPayFailed()
                                            Log.d( "", "")
                                        }

                                        -18006 -> {
                                            Log.d( "", "")
                                        }
                                    }
                                }
                        } catch (e: JSONException) {
                            // Rethrown unchecked on the OkHttp callback thread, so the delegate
                            // hears nothing.
                            throw RuntimeException(e)
                        }
                    }
                })
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package lookup fails, the error is printed and no order request is sent.
            e.printStackTrace()
        }

        Log.d( "", "")
    }

    /**
     * Unlike pay, a failed package lookup here propagates to the caller before any request is
     * made.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getItemsInfo(){
        val client = OkHttpClient()
        val versionCode =mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionCode
        val sb = StringBuffer()
        sb.append(GameData.SHOP_SERVER_URL + "/mgr/tank-mobile/get-product-list?channel=xiaomi&version_code=" + versionCode)
        client.newCall(Request.Builder().get().url(sb.toString()).build())
            .enqueue(object : Callback {
                // A network failure only logs, so itemInfoList keeps its previous value.
                override fun onFailure(call: Call, e: IOException) {
                    Log.d( "", "")
                }

                override fun onResponse(call: Call, response: Response) {
                    val responseBody = response.body!!.string()
                    try {
                        val jsonObject = JSONObject(responseBody)
                        // The list is replaced before parsing, so a JSON error partway through
                        // leaves a partial list and skips the delegate call.
                        itemInfoList = ArrayList()
                        val jsonArray = jsonObject.getJSONArray("data")
                        for (i in 0 until jsonArray.length()) {
                            val data = jsonArray.getJSONObject(i)
                            val money = data.getDouble("money")
                            val pItemId = data.getString("channelId")
                            val itemId = data.getLong("tankId")
                            // Price is stored in millionths of the money value; for example, 6.0
                            // becomes 6000000.
                            val itemPrice = (money * 1000000).toLong()
                            val unit = "元"
                            val iteminfo = ItemInfo(pItemId, itemId, itemPrice, unit)
                            itemInfoList!!.add(iteminfo)
                        }
                        Log.d( "", "itemInfoList = $itemInfoList")
                        // The delegate receives the list only after every entry has parsed.
                        mdelegate?.onGetItemList(itemInfoList!!)
                        Log.d( "", "")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    Log.d( "", "")
                }
            })

    }

}
