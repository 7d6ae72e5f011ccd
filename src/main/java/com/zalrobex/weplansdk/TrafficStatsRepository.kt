package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanInterval

/**
 * The device's traffic records (one per app uid and bucket) for an interval, by network.
 */
interface TrafficStatsRepository {

    fun getWifiTraffic(interval: WeplanInterval): List<TrafficRecord>

    fun getMobileTraffic(interval: WeplanInterval): List<TrafficRecord>

    fun getRoamingTraffic(interval: WeplanInterval): List<TrafficRecord>

    fun getTotalTraffic(interval: WeplanInterval): List<TrafficRecord>

    interface TrafficRecord {
        val uid: Int
        val bytesIn: Long
        val bytesOut: Long
        val durationInMillis: Long
        val totalBytes: Long
        val startDate: WeplanDate
        val endDate: WeplanDate
        val state: UsageDataItem.ItemData.UsageSource

        fun isBackground(): Boolean?

        fun isForeground(): Boolean?
    }
}
