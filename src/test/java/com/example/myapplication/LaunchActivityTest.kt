/*
 * Drives LaunchActivity under Robolectric through the agreement and review panels. A first start
 * shows the agreement, and a start with acceptance stored in shared preferences shows the review
 * panel. Accepting, rejecting through the dialog, opening a link inside the agreement and opening
 * the age notice are each checked by view visibility and loaded URLs. GameData.isExit is
 * process-wide, so the test that sets it clears it again.
 */
package com.example.myapplication

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.xiaomi.gamecenter.sdk.MiCommplatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    /**
     * Built on first use, so a test that never touches activity launches nothing here.
     */
    private val activity: LaunchActivity by lazy { launch() }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so every
     * view has its starting visibility.
     */
    private fun launch() = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()

    private fun LaunchActivity.visibility(id: Int) = findViewById<View>(id).visibility

    private fun LaunchActivity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * The URL of the last loadUrl on the agreement WebView; the assertions compare only its part
     * before the query.
     */
    private fun LaunchActivity.protocolUrl() = shadowOf(findViewById<WebView>(R.id.wvProtocol)).lastLoadedUrl

    /**
     * Goes through activity, so the first call launches it; storeAccepted() therefore always runs
     * after a launch, and the tests launch again to see the stored flag.
     */
    private fun preferences() = activity.getSharedPreferences(GameData.LOCAL_DATA_KEY, Context.MODE_PRIVATE)

    private fun accepted() = preferences().getBoolean(GameData.LOCAL_DATA_KEY_IS_ACCEPT_LICENSE, false)

    private fun storeAccepted() = preferences().edit().putBoolean(GameData.LOCAL_DATA_KEY_IS_ACCEPT_LICENSE, true).commit()

    @Test
    fun firstStartShowsAgreementAndAcceptedStartShowsReview() {
        assertEquals(View.VISIBLE, activity.visibility(R.id.flProtocol))
        assertEquals(View.INVISIBLE, activity.visibility(R.id.rlReviewContent))
        assertTrue(activity.protocolUrl().startsWith("file:///android_asset/index.html?"))
        assertEquals(activity.getString(R.string.warnning), activity.findViewById<TextView>(R.id.textReview).text)

        // A second activity starts with acceptance already stored and must open straight on the
        // review panel.
        storeAccepted()
        val again = launch()
        assertEquals(View.INVISIBLE, again.visibility(R.id.flProtocol))
        assertEquals(View.VISIBLE, again.visibility(R.id.rlReviewContent))
    }

    @Test
    fun acceptTellsSdkSwitchesPanelsAndIsStored() {
        activity.click(R.id.btnAccept)
        // The stub platform is a singleton, so this flag stays set for the rest of the run.
        assertTrue(MiCommplatform.getInstance().isUserAgreed)
        assertEquals(View.INVISIBLE, activity.visibility(R.id.flProtocol))
        assertEquals(View.VISIBLE, activity.visibility(R.id.rlReviewContent))
        assertTrue(accepted())
    }

    @Test
    fun rejectAsksThenBackKeepsAgreementAndConfirmExits() {
        activity.click(R.id.btnRejct)
        // The latest dialog is the one that btnRejct just showed; it cannot be cancelled, so only
        // its buttons close it.
        val back = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("是否确认拒绝协议？拒绝后将无法继续游戏", shadowOf(back).message)
        assertEquals("返回", back.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        back.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Runs the main looper until the dismissal has taken effect.
        waitFor { !back.isShowing }
        assertEquals(View.VISIBLE, activity.visibility(R.id.flProtocol))
        assertFalse(accepted())
        // Going back neither stores acceptance nor finishes the activity; only the positive button
        // does.
        assertFalse(activity.isFinishing)

        // Each rejection shows a new dialog, so the latest one is fetched again.
        activity.click(R.id.btnRejct)
        val confirm = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("确定", confirm.text)
        // finally clears GameData.isExit even if the click fails, so no later launch in the run
        // sees it set.
        try {
            confirm.performClick()
            // Turns true only if CurrentLaunchActivityStorage holds this activity, since the
            // listener finishes whatever is stored there.
            waitFor { activity.isFinishing }
            assertTrue(GameData.isExit)
        } finally {
            GameData.isExit = false
        }
    }

    @Test
    fun linkInAgreementShowsBackWhichGoesBack() {
        val wv = activity.findViewById<WebView>(R.id.wvProtocol)
        // The page's own navigation: the WebView asks its client, then loads the link.
        shadowOf(wv).pushEntryToHistory(activity.protocolUrl())
        // false lets the WebView load the link itself; the same call tells the delegate, which
        // swaps the buttons.
        assertFalse(shadowOf(wv).webViewClient.shouldOverrideUrlLoading(wv, "file:///android_asset/tc.html"))
        // Records the link as loaded, leaving the agreement one step back in history.
        shadowOf(wv).pushEntryToHistory("file:///android_asset/tc.html")
        assertEquals(View.VISIBLE, activity.visibility(R.id.btnBack))
        assertEquals(View.INVISIBLE, activity.visibility(R.id.llProtocolButtons))

        activity.click(R.id.btnBack)
        // btnBack takes the WebView back exactly once and brings back the accept and reject
        // buttons.
        assertEquals(1, shadowOf(wv).goBackInvocations)
        assertEquals(View.INVISIBLE, activity.visibility(R.id.btnBack))
        assertEquals(View.VISIBLE, activity.visibility(R.id.llProtocolButtons))
    }

    @Test
    fun ageNoticeShowsInPanelAndBackClosesIt() {
        storeAccepted()
        val reviewing = launch()
        // The age notice opens in the same panel as the agreement, with btnBack shown at once
        // rather than after a link.
        reviewing.click(R.id.btnFixAge)
        assertEquals(View.VISIBLE, reviewing.visibility(R.id.flProtocol))
        assertTrue(reviewing.protocolUrl().startsWith("file:///android_asset/ts.html?"))
        assertEquals(View.VISIBLE, reviewing.visibility(R.id.btnBack))

        reviewing.click(R.id.btnBack)
        // Here btnBack hides the whole panel instead of going back in the WebView.
        assertEquals(View.INVISIBLE, reviewing.visibility(R.id.flProtocol))
    }
}
