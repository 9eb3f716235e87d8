/*
 * Runs account login through the MiCommplatform SDK and a game login server, reporting the result
 * to a HuaweiLoginDelegate. On SDK result code 0, login keeps the account info, sets
 * GameData.userId and sends an asynchronous GET with the uid, session id and app version code. The
 * server's JSON "data" string goes to onLoginSuccessful. Network or parse failures become
 * onLoginFailed with -100, and a nonzero SDK code is passed as both code and message. Results are
 * dropped unless setDelegate was called first.
 */
package com.example.myapplication

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo
import huawei.delegate.HuaweiLoginDelegate
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class XiaoMi {
    private var playerId: String = "";
    private var ChinaLoginDataStr: String? = null
    private var transactionId: String = ""
    private var isInit: Boolean = false
    var mMiAccountInfo: MiAccountInfo? = null
    private var isPressLoginButton = false
    var mdelegate: HuaweiLoginDelegate? = null
    private var mContext: Context? = null


    companion object {
        var HUA_WEI_LOG_TAG = "xiaomiSDK"
    }


    fun setDelegate(huaweiLoginDelegate: HuaweiLoginDelegate) {
        this.mdelegate = huaweiLoginDelegate
    }

    fun login(activity: Activity) {

            // The activity is kept only for its package manager, while the SDK login itself runs
            // against CurrentLaunchActivityStorage.currentActivity.
            this.mContext = activity
            MiCommplatform.getInstance()
                .miLogin(CurrentLaunchActivityStorage.currentActivity, object :
                    OnLoginProcessListener {

                    override fun finishLoginProcess(
                        resultCode: Int, miAccountInfo: MiAccountInfo?
                    ) {
                        //resultCode为错误码，0 为登录成功
                        if (resultCode == 0) {
                            mMiAccountInfo = miAccountInfo
                            GameData.userId = mMiAccountInfo!!.uid

                            try {
                                // A NameNotFoundException here is rethrown as RuntimeException
                                // inside the SDK callback.
                                val pkInfo = mContext!!.packageManager.getPackageInfo(
                                    mContext!!.packageName,
                                    0
                                )
                                val versionCode = pkInfo.versionCode
                                val client = OkHttpClient()

                                // Example: uid U, session S and version 7 give LOGIN_SERVER_URL +
                                // /game-xiaomi-mobile/api/login?uid=U&session=S&version_code=7,
                                // with values appended unencoded.
                                val urlStr =
                                    StringBuffer(GameData.LOGIN_SERVER_URL + "/game-xiaomi-mobile/api/login?")
                                        .append("uid=").append(mMiAccountInfo!!.uid)
                                        .append("&session=").append(mMiAccountInfo!!.sessionId)
                                        .append("&version_code=").append(versionCode)
                                // enqueue returns at once, and OkHttp calls the callback later on
                                // its own worker thread, so delegate calls come from there rather
                                // than the UI thread.
                                client.newCall(
                                    Request.Builder().get().url(urlStr.toString()).build()
                                )
                                    .enqueue(object : Callback {
                                        override fun onFailure(call: Call, e: IOException) {
                                            if (mdelegate != null) {
                                                this@XiaoMi.mdelegate!!.onLoginFailed(
                                                    -100,
                                                    e.message.toString()
                                                )
                                            }
                                        }

                                        override fun onResponse(call: Call, response: Response) {
                                            // The body is read fully as text, with no status
                                            // check. A body lacking a JSON "data" string is routed
                                            // to onFailure and reported as -100.
                                            val result = response.body!!.string()
                                            try {
                                                val jsonObject = JSONObject(result)
                                                if (mdelegate != null) {
                                                    val data = jsonObject.getString("data")
                                                    this@XiaoMi.mdelegate!!.onLoginSuccessful(data)
                                                }
                                            } catch (e: JSONException) {
                                                onFailure(call, IOException(e.message))
                                            }
                                        }
                                    })

                            } catch (e: PackageManager.NameNotFoundException) {
                                throw RuntimeException(e)
                            }
                        } else if (mdelegate != null) {
                            this@XiaoMi.mdelegate!!.onLoginFailed(resultCode, resultCode.toString())
                        }
                    }
                })
    }
}
