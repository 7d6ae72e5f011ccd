/*
 * Holds the latest detected value of some status with its detection time; currentData and data
 * both unwrap latestStatus and stay null until one exists.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

interface DataStatusHolder<T> {

    val latestStatus: Status<T>?

    fun refresh()

    val currentData: T?
        get() = latestStatus?.status

    val data: T?
        get() = latestStatus?.status

    interface Status<T> {
        val detectionDate: WeplanDate
        /**
         * Recomputed on each read, e.g. detected at 1,000 ms and read at 4,500 ms gives 3,500.
         */
        val elapsedTimeInMillis: Long
            get() = WeplanDateUtils.nowMillis() - detectionDate.millis
        val status: T
    }
}
