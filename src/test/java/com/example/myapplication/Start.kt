package com.example.myapplication

import android.app.Activity
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import gameserver.GameServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app under Robolectric, its host here, as Android starts it: the launcher activity of
 * the package manager's launch intent, with the game's servers at the stand-in. Prints what the
 * launch screen shows. Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val server = GameServer()
        GameData.LOGIN_SERVER_URL = server.baseUrl
        GameData.SHOP_SERVER_URL = server.baseUrl
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        show(Robolectric.buildActivity(launcher, intent).setup().get().window.decorView)
        server.stop()
    }

    private fun show(view: View) {
        if (!view.isShown) return
        when (view) {
            is WebView -> {
                val page = shadowOf(view).lastLoadedUrl.substringAfter("android_asset/").substringBefore("?")
                println(Html.fromHtml(view.context.assets.open(page).reader().readText(), 0).trim())
            }
            is TextView -> println("[${view.text}]")
            is ImageButton -> println("[${view.contentDescription}]")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
