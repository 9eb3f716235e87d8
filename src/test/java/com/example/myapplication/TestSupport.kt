package com.example.myapplication

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds: OkHttp answers on its own threads. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
