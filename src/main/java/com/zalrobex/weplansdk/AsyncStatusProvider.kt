/*
 * Turns a callback-based status request into a blocking call: getStatus waits on a one-count latch
 * until requestStatus delivers a value.
 */
package com.zalrobex.weplansdk

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

internal interface AsyncStatusProvider {

    @Suppress("MemberVisibilityCanBePrivate")
    fun requestStatus(listener: (DeviceStatusData) -> Unit)

    /**
     * Synchronously fetch Status that is provided asynchronously
     */
    fun getStatus(): DeviceStatusData? {
        var status: DeviceStatusData? = null
        val latch = CountDownLatch(1)
        requestStatus {
            status = it
            latch.countDown()
        }
        // Waits at most three seconds; if the callback has not run by then, getStatus returns
        // null.
        latch.await(3, TimeUnit.SECONDS)
        return status
    }
}
