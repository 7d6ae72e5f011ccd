package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * One app's stats for a period (the app stats KPI): the app, the aggregation, the traffic data
 * and the usage (foreground time, launches).
 */
interface UsageDataItem : KpiData {
    val idRelationLinePlan: Int
    val startDate: WeplanDate
    val endDate: WeplanDate
    val aggregation: AppUsageStatsProvider.UsageInterval
    val type: AppUsageStatsProvider.UsageType
    val uid: Int
    val appName: String
    val appPackage: String
    val installType: AppInfoReadable.AppType
    val data: ItemData?
    val usage: UsageDetailInfo?

    /**
     * The traffic of the app on one connection.
     */
    interface ItemData {
        val connection: AppUsageStatsProvider.UsageData.UsageConnection
        val isRoaming: Boolean?
        val isMetered: Boolean?
        val state: UsageSource
        val bytesIn: Long
        val bytesOut: Long
        val packetsIn: Long
        val packetsOut: Long

        /**
         * The network stats state the traffic was counted in.
         */
        enum class UsageSource(val value: Int) {
            Unknown(-1),
            Foreground(1),
            Default(0)
        }
    }

    /**
     * How the app was used: time in foreground and visible, launches and last use.
     */
    interface UsageDetailInfo {
        val totalTimeInForeground: Long
        val launches: Long?
        val lastTimeUsed: WeplanDate
        val timeVisible: Long?
        val timeInForeground: Long?
        val lastTimeForegroundService: WeplanDate?
    }
}
