/*
 * Declares a repository that reports Wi-Fi and mobile traffic between two dates, defaulting to the
 * whole current day. Each result supplies per-connection counters keyed by an Int, plus sessions.
 * Totals are derived by summing those counters. EmptyConsumption carries no traffic.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

internal interface AppDataConsumptionRepository {
    interface ConsumptionDetail {
        val startDate: WeplanDate
        /**
         * Sums bytesIn over every connection entry on each read; an empty map gives 0.
         */
        val totalBytesIn: Long
            get() = usageByConnection.values.map { it.bytesIn }.sum()
        val totalBytesOut: Long
            get() = usageByConnection.values.map { it.bytesOut }.sum()
        val usageByConnection: Map<Int, TrafficCounters>
        val sessions: List<TrafficSession>

        object EmptyConsumption : ConsumptionDetail {
            override val usageByConnection: Map<Int, TrafficCounters> get() = emptyMap()
            // Recomputed on each read, so it always reports the current day's midnight.
            override val startDate: WeplanDate get() = WeplanDateUtils.now().withTimeAtStartOfDay()
            override val sessions: List<TrafficSession> get() = emptyList()
        }
    }

    fun getWifiDataConsumptionDetail(start: WeplanDate = startOfToday(), end: WeplanDate = endOfDay(start)): ConsumptionDetail

    fun getMobileDataConsumptionDetail(start: WeplanDate = startOfToday(), end: WeplanDate = endOfDay(start)): ConsumptionDetail

    fun getMobileDataConsumption(start: WeplanDate = startOfToday(), end: WeplanDate = endOfDay(start)): ConsumptionDetail

    fun getWifiDataConsumption(start: WeplanDate = startOfToday(), end: WeplanDate = endOfDay(start)): ConsumptionDetail

    private fun startOfToday(): WeplanDate = WeplanDateUtils.now().withTimeAtStartOfDay()

    // Last millisecond of the given day.
    private fun endOfDay(date: WeplanDate): WeplanDate {
        // A start at 10:00 on some day yields 23:59:59.999 of that same day.
        return date.withTimeAtStartOfDay().plusDays(1).minusMillis(1)
    }
}
