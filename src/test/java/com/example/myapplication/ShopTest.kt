package com.example.myapplication

import com.xiaomi.gamecenter.sdk.MiCommplatform
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShopTest {
    /**
     * JUnit builds a new ShopTest for each test, so each gets its own server on its own free port.
     */
    private val server = GameServer()

    @Before
    fun pointAtServer() {
        GameData.SHOP_SERVER_URL = server.baseUrl
    }

    @After
    fun stopServer() = server.stop()

    private fun MainActivity.sentToPage() = shadowOf(webView).lastEvaluatedJavascript

    private fun MainActivity.waitForItems(): String {
        // The list comes back from the server's threads and reaches the page through
        // PaymentDelegate on the UI thread, so the main looper is run until it arrives.
        bridge.onPrepareGetItemList()
        waitFor { sentToPage().startsWith("itemList(") }
        return sentToPage()
    }

    @Test
    fun itemListReachesPage() {
        // Compared as whole text, so the field names, their order and the number format of Gson's
        // output all count.
        assertEquals("itemList([" +
                """{"pItemId":"gold_60","itemId":1001,"itemPrice":6000000,"unit":"元"},""" +
                """{"pItemId":"gold_300","itemId":1002,"itemPrice":30000000,"unit":"元"},""" +
                """{"pItemId":"gold_980","itemId":1003,"itemPrice":98000000,"unit":"元"}])""",
            startGame().waitForItems())
    }

    @Test
    fun payFailsWhileUnpaidAndSucceedsWhenPaid() {
        val activity = startGame()
        activity.waitForItems()
        // Against the unpaid stub the same purchase fails first, proving that payFailed reaches
        // the page.
        activity.bridge.onPayItem("\"gold_300\"")
        waitFor { activity.sentToPage() == "payFailed()" }
        // The stub is a singleton, so finally sets it back to unpaid for later tests.
        MiCommplatform.getInstance().setPaid(true)
        try {
            activity.bridge.onPayItem("\"gold_300\"")
            waitFor { activity.sentToPage() == "paySuccessful()" }
        } finally {
            MiCommplatform.getInstance().setPaid(false)
        }
    }
}
