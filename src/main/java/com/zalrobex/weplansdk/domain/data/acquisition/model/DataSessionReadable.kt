/*
 * Read view of one data session: its start, its duration and its per-app download and upload
 * throughput events, plus byte counts per package.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputReadable

interface DataSessionReadable {
    val startDate: WeplanDate
    val durationInMillis: Long
    val downloadThroughputEvents: List<AppThroughputReadable>
    val uploadThroughputEvents: List<AppThroughputReadable>

    fun getMobileBytes(packageName: String): Long = getMobileBytesIn(packageName) + getMobileBytesOut(packageName)
    /**
     * Both directions default to zero, so an implementation that skips these overrides reports a
     * total of 0 for every package.
     */
    fun getMobileBytesIn(packageName: String): Long = 0L
    fun getMobileBytesOut(packageName: String): Long = 0L
}
