/*
 * Runs the launch screen, which first shows a license page in a WebView and then a login panel.
 * Accepting the license stores a flag in shared preferences, so later launches open straight on
 * the login panel. Tapping login shows a non-cancellable progress dialog and starts the SDK login
 * through `xiaomi`. The delegate attached at the end of onCreate handles the result: success opens
 * MainActivity with the token, and failure hides the dialog. The same WebView also shows an
 * age-rating page, and `isClickFitAge` tells the back button which page is open.
 */
package com.example.myapplication

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.xiaomi.gamecenter.sdk.MiCommplatform

import huawei.delegate.HuaweiLoginDelegate
import huawei.delegate.ProtocolWebviewDelegate

import kotlin.system.exitProcess

class  LaunchActivity: Activity() {
    /**
     * Starts the login when the login button is tapped and reports the outcome to the delegate set
     * at the end of onCreate.
     */
    val xiaomi: XiaoMi = XiaoMi()
    var progressBar: ProgressDialog? = null
    private var huaweiIsInited = false
    /**
     * True while the protocol panel shows the age-rating page rather than the license page.
     */
    private var isClickFitAge: Boolean = false
    private var isNeedLogin = false
    private var mContext: Context? = null
    /**
     * Lets click listeners and the anonymous delegate reach the activity, since a bare `this`
     * there would mean the inner object.
     */
    val instance: LaunchActivity by lazy { this }

    /**
     * 正常的Activity loading UI
     */

    @SuppressLint("SuspiciousIndentation")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stored first, because the login call and the success and failure callbacks read the
        // activity back from this holder.
        CurrentLaunchActivityStorage.currentActivity = this
        val controller = WindowCompat.getInsetsController(window, window.decorView)

                // Bars can be pulled in briefly by a swipe and then hide again.
                controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            // 隐藏系统栏
            controller.hide(WindowInsetsCompat.Type.systemBars())

        setContentView(R.layout.activity_launch)

        mContext = this

        // When `isExit` is set, the process ends right after the layout is set, before any views
        // or listeners are wired.
        if(GameData.isExit){
            exitProcess(0)
        }


        progressBar = ProgressDialog(this)

        val flProtocol = findViewById<RelativeLayout>(R.id.flProtocol)
        val imgBtnLogin = findViewById<ImageButton>(R.id.imgBtnLogin)
        val backButton = findViewById<Button>(R.id.btnBack)
        val wv = findViewById<WebView>(R.id.wvProtocol)
        val llProtocolButtons = findViewById<LinearLayout>(R.id.llProtocolButtons)
        val rlReviewContent = findViewById<RelativeLayout>(R.id.rlReviewContent)
        val reviewTextView = findViewById<TextView>(R.id.textReview)
        val btnFitAge = findViewById<ImageButton>(R.id.btnFixAge)

        reviewTextView.text = getString(R.string.warnning)
        reviewTextView.setTextColor(Color.WHITE)


        reviewTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11F)

        wv.settings.javaScriptEnabled = true
        wv.settings.domStorageEnabled = true
        wv.webChromeClient = WebChromeClient()

        val protocolWebViewClient = ProtocolWebViewClient()

        val protocolWebviewDelegate: ProtocolWebviewDelegate =
            MProtocolWebviewDelegate(backButton, llProtocolButtons)


        val sharedPreferences = getSharedPreferences(
            GameData.LOCAL_DATA_KEY,
            Context.MODE_PRIVATE
        )
        // The flag defaults to false, so on a first launch, or after app data is cleared, the
        // license panel shows and the review panel stays hidden.
        if (sharedPreferences.getBoolean(GameData.LOCAL_DATA_KEY_IS_ACCEPT_LICENSE, false)) {
            flProtocol.visibility = RelativeLayout.INVISIBLE
            rlReviewContent.visibility = RelativeLayout.VISIBLE
        } else {
            flProtocol.visibility = RelativeLayout.VISIBLE
            rlReviewContent.visibility = RelativeLayout.INVISIBLE
        }

        protocolWebViewClient.setDelegate(protocolWebviewDelegate)
        wv.webViewClient = protocolWebViewClient



        // The random query makes each load a distinct URL, and the no-cache mode below applies as
        // well.
        val url = "file:///android_asset/index.html?ran=${Math.random()}"

        wv.loadUrl(url)
        isClickFitAge = false
        wv.setBackgroundColor(Color.rgb(238,238,238));

        val webSettings = wv.settings

        // 不使用缓存
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE;



        val rejectBtn = findViewById<Button>(R.id.btnRejct)
        rejectBtn!!.setOnClickListener {
            // 弹出拒绝协议的确认框
            val alertDialog = AlertDialog(instance).builder()
                .setMsg("是否确认拒绝协议？拒绝后将无法继续游戏")
                .setPositiveButton("确定", ConfirmClickListener())
                .setNegativeButton("返回", BackClickListener(imgBtnLogin))
            alertDialog.show()
        }

        val acceptBtn = findViewById<Button>(R.id.btnAccept)
        acceptBtn!!.setOnClickListener {
            // Agreement is reported to the SDK before the WebView is blanked and the panels are
            // swapped.
            MiCommplatform.getInstance().onUserAgreed(instance)
            wv.loadUrl("")
            flProtocol.visibility = RelativeLayout.INVISIBLE
            rlReviewContent.visibility = RelativeLayout.VISIBLE
            val config = instance.getSharedPreferences(
                GameData.LOCAL_DATA_KEY,
                MODE_PRIVATE
            )
            val edit = config.edit()
            edit.putBoolean(
                GameData.LOCAL_DATA_KEY_IS_ACCEPT_LICENSE,
                true
            )
            // `commit` writes synchronously, so the flag is saved before the listener returns.
            edit.commit()
        }



        /**
         * 小米sdk login
         */
        imgBtnLogin.setOnClickListener {
            // The dialog stays up until one of the delegate callbacks hides or dismisses it.
            progressBar!!.show()
            xiaomi.login(CurrentLaunchActivityStorage.currentActivity!!);
        }


        backButton!!.setOnClickListener {
            // If the age page is open, back only hides the panel. Otherwise back navigates WebView
            // history and brings back the accept and reject buttons. With no history, nothing
            // happens.
            if (isClickFitAge) {
                isClickFitAge = false;
                flProtocol.visibility = RelativeLayout.INVISIBLE
            }else if (wv.canGoBack()) {
                backButton!!.visibility = Button.INVISIBLE
                llProtocolButtons!!.visibility = LinearLayout.VISIBLE
                wv.goBack()
            }
        }

        btnFitAge.setOnClickListener {
            // Set before the page loads, so a later back press closes the panel instead of
            // navigating back.
            isClickFitAge = true;
            flProtocol.visibility = RelativeLayout.VISIBLE
            val jsUrl = "file:///android_asset/ts.html?ran=${Math.random()}"
            wv.loadUrl(jsUrl)
            backButton.visibility = Button.VISIBLE
            llProtocolButtons.visibility = LinearLayout.INVISIBLE
        }

        // The dialog cannot be cancelled, so it stays up until a failure hides it or a success
        // dismisses it and finishes the activity.
        progressBar!!.setMessage("登录中....");
        progressBar!!.setCancelable(false);

        val huaweiDelegate: HuaweiLoginDelegate = object : HuaweiLoginDelegate() {
            override fun onInitFinished(errCode: Int, errMsg: String) {
                // 此回调接口不用写任何逻辑
            }

            // On the UI thread, passes the token as the "token" extra to MainActivity and
            // dismisses the dialog. It then finishes, so this screen leaves the back stack.
            override fun onLoginSuccessful(token: String) {
                instance.runOnUiThread(Runnable {
                    val jump = Intent()
                    jump.putExtra("token", token)
                    jump.setClass(CurrentLaunchActivityStorage.currentActivity!!, MainActivity::class.java)
                    startActivity(jump)
                    progressBar!!.dismiss()
                    finish()
                })
            }

            override fun onLoginFailed(errCode: Int, errMsg: String) {
                // OkHttp calls back off the main thread, where the dialog can't be touched.
                instance.runOnUiThread { progressBar!!.hide() }
                // Error code 99999 only hides the dialog. Any other code also shows `errMsg` in a
                // long toast.
                if (errCode == 99999) {
                    return;
                }
                CurrentLaunchActivityStorage.currentActivity!!.runOnUiThread(Runnable {
                    Toast.makeText(
                        CurrentLaunchActivityStorage.currentActivity!!,
                        "登录失败:[$errMsg]",
                        Toast.LENGTH_LONG
                    ).show()
                })
            }
        }

        // Attached last. The callbacks can only fire after a login tap, once this wiring is in
        // place.
        xiaomi.setDelegate(huaweiDelegate)
    }

    /**
     * onResume, onPause and onActivityResult only forward to the superclass.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

}
