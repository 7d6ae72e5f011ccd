/*
 * Exposes the latest detected status together with its detection date; both data getters unwrap it
 * and return null when no status exists.
 */
package com.zalrobex.sdk.stats.event

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

interface EventGetterStat<T> {
    fun getLatestStatus(): Status<T>?

    interface Status<out T> {
        val detectionDate: WeplanDate
        // Milliseconds since detection, computed anew on each read.
        val elapsedTimeInMillis: Long
            get() = WeplanDateUtils.nowMillis() - detectionDate.millis
        val status: T
    }

    fun getData() = getLatestStatus()?.status
    fun getCurrentData() = getLatestStatus()?.status
    fun refresh()
}
