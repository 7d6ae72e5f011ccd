/*
 * Wraps the callback-based addListener in a blocking get that returns the first SimInfoProvider
 * delivered.
 */
package com.zalrobex.weplansdk

import java.util.concurrent.CountDownLatch

interface SingleValueProvider {

    // Blocks until the listener delivers the first value
    fun get(): SimInfoProvider {
        var result: SimInfoProvider? = null
        val latch = CountDownLatch(1)
        // A synchronous callback counts down before await is reached, so get then returns at once.
        addListener {
            result = it
            latch.countDown()
        }
        latch.await()
        return result!!
    }

    fun addListener(listener: (SimInfoProvider) -> Unit)
}
