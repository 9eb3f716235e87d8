package com.example.myapplication

import android.view.View
import com.xiaomi.gamecenter.sdk.MiCommplatform
import gameserver.GameServer
import java.net.ServerSocket
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private fun clickLogin(): LaunchActivity {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.imgBtnLogin).performClick()
        // The progress bar shows as soon as the button is clicked, before any server answer.
        assertTrue(activity.progressBar!!.isShowing)
        return activity
    }

    @Test
    fun loginThroughSdkAndServerOpensGameScreen() {
        val server = GameServer()
        GameData.LOGIN_SERVER_URL = server.baseUrl
        try {
            val activity = clickLogin()
            // The activity finishes itself after starting MainActivity.
            waitFor { activity.isFinishing }
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(MainActivity::class.java.name, started.component!!.className)
            // The extra is JSON text carrying GameServer's login answer: the token and the game's
            // base URL under /game/.
            val token = JSONObject(started.getStringExtra("token")!!)
            assertEquals(server.baseUrl + "/game/", token.getString("baseUrl"))
            // GameServer derives the token from the uid and session in the request, so it is never
            // empty.
            assertTrue(token.getString("token").isNotEmpty())
            // The user id comes from the stub's signed-in account.
            assertEquals(MiCommplatform.LOCAL_UID, GameData.userId)
        } finally {
            server.stop()
        }
    }

    private fun assertLoginFailed(activity: LaunchActivity) {
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // Only the toast's fixed prefix is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败:["))
        assertFalse(activity.progressBar!!.isShowing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun loginWithServerDownHidesProgressAndToasts() {
        // Opens a free port and closes it again, so nothing listens there and the request is
        // refused.
        GameData.LOGIN_SERVER_URL = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        assertLoginFailed(clickLogin())
    }

    @Test
    fun loginWithServerAnsweringAnErrorPageFails() {
        val server = GameServer()
        // Prefixing the path leaves no matching context on GameServer, so its HTTP server answers
        // with an error status.
        GameData.LOGIN_SERVER_URL = server.baseUrl + "/missing"
        try {
            assertLoginFailed(clickLogin())
        } finally {
            server.stop()
        }
    }

    @Test
    fun loginFailedInSdkFails() {
        // A non-zero code makes the stub report failure with a null account; finally restores 0
        // because the stub is a singleton.
        MiCommplatform.getInstance().setLoginCode(-1)
        try {
            // clickLogin is not used: the stub reports the failure inside miLogin before the click
            // returns, so the progress bar may already be hidden.
            val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
            activity.findViewById<View>(R.id.imgBtnLogin).performClick()
            assertLoginFailed(activity)
        } finally {
            MiCommplatform.getInstance().setLoginCode(0)
        }
    }
}
