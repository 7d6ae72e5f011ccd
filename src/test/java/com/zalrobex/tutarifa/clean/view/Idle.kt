package com.zalrobex.tutarifa.clean.view

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper (its clock too, for the screens' animations) until the screen's background work (server calls, threads) has given what the test waits for. */
fun idleUntil(what: String, condition: () -> Boolean) {
    if (timber.log.Timber.treeCount() == 0) timber.log.Timber.plant(object : timber.log.Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { if (priority >= 5) { println("TIMBER $message"); t?.printStackTrace(System.out) } }
    })
    val end = System.currentTimeMillis() + 30_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}
