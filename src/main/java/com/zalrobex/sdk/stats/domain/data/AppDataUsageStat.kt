/*
 * Describes one app's usage on a date, identified by package name, uid and app name. Time and
 * launch counts are split by network generation, Wi-Fi and unknown. Data is split by direction
 * across mobile, roaming, Wi-Fi and unknown networks, and a total is derived from those parts.
 */
package com.zalrobex.sdk.stats.domain.data

import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.utils.date.WeplanDate

/**
 * Entity model for app data usage
 */
interface AppDataUsageStat {
    val date: WeplanDate
    val packageName: String
    val uid: Int
    val appName: String
    /**
     * Time and launch fields use five buckets (2G, 3G, 4G, unknown, Wi-Fi). Consumption fields
     * split mobile and roaming by 2G to 4G, and keep Wi-Fi and unknown as single download and
     * upload buckets.
     */
    val timeUsage2G: TimeDuration
    val timeUsage3G: TimeDuration
    val timeUsage4G: TimeDuration
    val timeUsageUnknown: TimeDuration
    val wifiTimeUsage: TimeDuration
    val launches2G: Int
    val launches3G: Int
    val launches4G: Int
    val launchesUnknown: Int
    val wifiLaunches: Int
    val mobileConsumptionDownload2G: DataConsumption
    val mobileConsumptionDownload3G: DataConsumption
    val mobileConsumptionDownload4G: DataConsumption
    val mobileConsumptionUpload2G: DataConsumption
    val mobileConsumptionUpload3G: DataConsumption
    val mobileConsumptionUpload4G: DataConsumption
    val roamingConsumptionDownload2G: DataConsumption
    val roamingConsumptionDownload3G: DataConsumption
    val roamingConsumptionDownload4G: DataConsumption
    val roamingConsumptionUpload2G: DataConsumption
    val roamingConsumptionUpload3G: DataConsumption
    val roamingConsumptionUpload4G: DataConsumption
    val wifiConsumptionDownload: DataConsumption
    val wifiConsumptionUpload: DataConsumption
    val unknownConsumptionDownload: DataConsumption
    val unknownConsumptionUpload: DataConsumption
    /**
     * Passes all sixteen download and upload consumption fields in one list to
     * DataConsumption.get; time usage and launch counts take no part in it. A new consumption
     * field must be added to this list, or it is left out of the total.
     */
    val totalConsumption: DataConsumption
        get() = DataConsumption.get(listOf(
            mobileConsumptionDownload2G,
            mobileConsumptionUpload2G,
            mobileConsumptionDownload3G,
            mobileConsumptionUpload3G,
            mobileConsumptionDownload4G,
            mobileConsumptionUpload4G,
            roamingConsumptionDownload2G,
            roamingConsumptionUpload2G,
            roamingConsumptionDownload3G,
            roamingConsumptionUpload3G,
            roamingConsumptionDownload4G,
            roamingConsumptionUpload4G,
            wifiConsumptionDownload,
            wifiConsumptionUpload,
            unknownConsumptionDownload,
            unknownConsumptionUpload)
        )

    fun hasUsageStatsPermission(): Boolean
}
