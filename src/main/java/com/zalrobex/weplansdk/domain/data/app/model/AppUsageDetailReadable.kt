/*
 * Describes one app's usage split into 2G, 3G, 4G, Wi-Fi and unknown buckets, each with its own
 * launches, time and bytes. The time and launch totals add up the five buckets, and the
 * consumption checks test the bytes in each direction. Shared placeholder strings stand for an
 * unknown app name and package.
 */
package com.zalrobex.weplansdk.domain.data.app.model

import com.zalrobex.utils.date.WeplanDate

interface AppUsageDetailReadable {

    companion object {
        /**
         * Placeholder values callers can use when an app's name or package is not available.
         */
        const val UNKNOWN_APP_NAME = "Unknown"
        const val UNKNOWN_APP_PACKAGE = "com.unknown"
    }

    val packageName: String
    val appName: String
    val uid: Int

    fun hasUsageStatsPermission(): Boolean

    val datetime: WeplanDate
    val mnc: Int
    val relationLinePlanId: Int
    val idIpRange: Int
    val granularity: Int

    val launches2G: Int
    val launches3G: Int
    val launches4G: Int
    val launchesWifi: Int
    val launchesUnknown: Int

    val timeUsage2GInMillis: Long
    val timeUsage3GInMillis: Long
    val timeUsage4GInMillis: Long
    val timeUsageWifiInMillis: Long
    val timeUsageUnknownInMillis: Long

    val bytesIn2G: Long
    val bytesOut2G: Long

    val bytesIn3G: Long
    val bytesOut3G: Long

    val bytesIn4G: Long
    val bytesOut4G: Long

    val bytesInUnknown: Long
    val bytesOutUnknown: Long

    val bytesInWifi: Long
    val bytesOutWifi: Long


    // CALCULATED
    val timeUsageInMillis: Long
        get() = timeUsage2GInMillis + timeUsage3GInMillis + timeUsage4GInMillis + timeUsageWifiInMillis + timeUsageUnknownInMillis

    val launches: Int
        get() = launches2G + launches3G + launches4G + launchesWifi + launchesUnknown

    /**
     * Unknown-network bytes do not count here: an app with only bytesInUnknown gets false from
     * this check, though hasUnknownConsumption returns true.
     */
    fun hasConsumption(): Boolean {
        return hasWifiConsumption() || hasMobileConsumption()
    }

    fun hasWifiConsumption(): Boolean {
        return bytesInWifi > 0 ||
                bytesOutWifi > 0
    }

    /**
     * Any one of the six 2G, 3G or 4G counters above zero makes this true, while zero or negative
     * values count as no traffic.
     */
    fun hasMobileConsumption(): Boolean {
        return bytesIn4G > 0 ||
                bytesIn3G> 0 ||
                bytesIn2G > 0 ||
                bytesOut4G > 0 ||
                bytesOut3G > 0 ||
                bytesOut2G > 0
    }
    fun hasUnknownConsumption(): Boolean {
        return bytesOutUnknown > 0 ||
                bytesInUnknown > 0
    }
}
