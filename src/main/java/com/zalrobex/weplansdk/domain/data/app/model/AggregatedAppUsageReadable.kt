/*
 * Aggregates per-app usage details: time and launch totals are sums over apps, and each
 * consumption check is true when any app has that kind of traffic.
 */
package com.zalrobex.weplansdk.domain.data.app.model

import com.zalrobex.utils.date.WeplanDate

interface AggregatedAppUsageReadable<APP: AppUsageDetailReadable>{

    val apps: List<APP>

    fun hasUsageStatsPermission(): Boolean

    val datetime: WeplanDate
    val mnc: Int

    val idIpRange: Int
    val relationLinePlanId: Int
    val granularity: Int

    /**
     * An empty apps list gives 0 for both sums and false for all three checks.
     */
    val timeUsageInMillis: Long
        get() = apps.sumOf { it.timeUsageInMillis }

    val launches: Int
        get() = apps.sumOf { it.launches }

    fun hasMobileConsumption(): Boolean {
        return apps.any { it.hasMobileConsumption() }
    }

    fun hasUnknownConsumption(): Boolean {
        return apps.any { it.hasUnknownConsumption() }
    }

    fun hasWifiConsumption(): Boolean {
        return apps.any { it.hasWifiConsumption() }
    }
}
