/*
 * Defines how per-app internet consumption is fetched for a date from separate mobile and Wi-Fi
 * sources. InternetConsumption derives its list and byte totals from appConsumptionMap, so an
 * implementer only needs to supply that map and the dates.
 */
package com.zalrobex.weplansdk.domain.data.internet.repository

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

interface InternetDataDetailRepository {

    /**
     * By default endDate is not passed on, and the result is the Wi-Fi lookup for startDate.
     */
    fun getUsageData(startDate: WeplanDate, endDate: WeplanDate): InternetConsumption<*> {
        return getWifiInternetData(startDate)
    }

    fun getMobileInternetData(date: WeplanDate): InternetConsumption<*>

    fun getWifiInternetData(date: WeplanDate): InternetConsumption<*>

    interface AppInternetData {
        val uid: Int
        val startDatetime: WeplanDate
        val endDatetime: WeplanDate
        val bytesIn: Long
        val bytesOut: Long
    }

    interface AppUsageData: AppInternetData {
        val packageName: String
        val appName: String

        val timeUsageInMillis: Long
        val launches: Int
    }

    interface InternetConsumption<APP_USAGE: AppUsageData> {
        val internetDate: WeplanDate
            get() = WeplanDateUtils.now().withTimeAtStartOfDay()

        val usageDate: WeplanDate
            get() = WeplanDateUtils.now().withTimeAtStartOfDay()

        val appConsumptionMap: Map<Int, APP_USAGE>
            get() = mapOf()

        val appConsumptionList: List<APP_USAGE>
            get() = appConsumptionMap.values.toList()

        /**
         * Recomputed on every read. The default empty map gives 0, and apps with 100 and 50 bytes
         * in give 150.
         */
        val totalBytesIn: Long
            get() = appConsumptionList.map { it.bytesIn }.sum()

        val totalBytesOut: Long
            get() = appConsumptionList.map { it.bytesOut }.sum()
    }
}
