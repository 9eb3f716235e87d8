/*
 * Starts MainActivity under Robolectric from a token extra and checks what it loads and what the
 * page's bridge calls do. startGame and the bridge property are shared with ShopTest: the bridge
 * is the object registered as WebViewJavascriptBridge, and tests call its methods as the page
 * would, with JSON-text arguments. The checks cover the game URL built from a plain or test-server
 * token, pop-up pages opened in the native panel, the back key and logout.
 */
package com.example.myapplication

import android.content.Intent
import android.os.Process
import android.view.View
import android.webkit.WebView
import com.example.myapplication.bridge.MainJavascriptInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

/**
 * "a+b" shows that the token is URL-encoded: the + becomes %2B in the loaded URL.
 */
const val TOKEN = """{"token":"a+b","baseUrl":"https://game.example/"}"""

/**
 * Passes the token as JSON text in the "token" extra, in the form that LaunchActivity sends after
 * login.
 */
fun startGame(token: String = TOKEN): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("token", token)).setup().get()

/** The object that the page calls as WebViewJavascriptBridge. */
val MainActivity.bridge get() = shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridge") as MainJavascriptInterface

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun entersGameFromTokenInPlainAndTestServerForm() {
        // The game URL is baseUrl followed by pwa, the distribution, the encoded token and the
        // client.
        val plain = startGame()
        assertEquals("https://game.example/?pwa&distribution=generic_mobile_china&token=a%2Bb&client=china_webview",
            shadowOf(plain.webView).lastLoadedUrl)
        // Starting the game tells the page at once that the native side is ready; no data means
        // empty parentheses.
        assertEquals("nativeWrapperReady()", shadowOf(plain.webView).lastEvaluatedJavascript)
        // These calls only have to complete without throwing.
        plain.bridge.onWebPageReadyWithApiVersion("\"1\"")
        plain.bridge.onWebviewIsReady()

        // With testServer, its baseUrl replaces the token's, and config-template and balancer lead
        // the query.
        val test = startGame("""{"token":"t","testServer":{"baseUrl":"https://test.example/","config-template":"c","balancer":"b"}}""")
        assertEquals("https://test.example/?config-template=c&balancer=b&pwa&distribution=generic_mobile_china&token=t&client=china_webview",
            shadowOf(test.webView).lastLoadedUrl)
    }

    @Test
    fun popUpPagesShowAndBackHidesThem() {
        val activity = startGame()
        val panel = activity.findViewById<View>(R.id.flProtocol)
        for ((info, page) in listOf("TnC" to "tc.html", "PrivatePolicy" to "pp.html", "SharedInfo" to "si.html")) {
            // The page name arrives as a JSON string, hence the quotes; each name opens its own
            // asset page.
            activity.bridge.opOpenNativePopUp("\"$info\"")
            // Runs the main looper until the panel opened by this call is visible.
            waitFor { panel.visibility == View.VISIBLE }
            assertTrue(shadowOf(activity.findViewById<WebView>(R.id.wvProtocol)).lastLoadedUrl
                .startsWith("file:///android_asset/$page?"))
            activity.findViewById<View>(R.id.btnBack).performClick()
            assertEquals(View.INVISIBLE, panel.visibility)
        }
    }

    @Test
    fun backKeyTakesGameBackOnlyWhenItCan() {
        val activity = startGame()
        val game = shadowOf(activity.webView)
        activity.onBackPressed()
        // With no history, the back key does not take the game WebView back.
        assertEquals(0, game.goBackInvocations)
        // Two history entries give the game somewhere to go back to.
        game.pushEntryToHistory(game.lastLoadedUrl)
        game.pushEntryToHistory("https://game.example/battle")
        activity.onBackPressed()
        assertEquals(1, game.goBackInvocations)
        // Going back inside the game keeps the activity open.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun logoutExitsThroughSdkAndKillsProcess() {
        // The stub's exit answers as a confirmed exit inside the call; ShadowProcess only records
        // the kill, so the test run survives.
        startGame().bridge.onLogout()
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
