package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * Keeps the data retention settings of app stats and the last dates sent for each data and usage
 * aggregation.
 */
interface AppStatsDateRepository {

    var settings: DataRetentionPolicy

    fun setDateRange(
        dataDaily: WeplanDate,
        usageDaily: WeplanDate,
        usageWeekly: WeplanDate,
        usageMonthly: WeplanDate
    )

    fun getDataDailySentDate(): WeplanDate

    fun getUsageDailySentDate(): WeplanDate

    fun getUsageWeeklySentDate(): WeplanDate

    fun getUsageMonthlySentDate(): WeplanDate
}
