package com.zalrobex.weplansdk

/**
 * Gives today's traffic and usage of each app, by uid.
 */
interface AppUsageRepository<RECORD : AppUsageRepository.AppUsageRecord> {

    fun getAppUsageMap(): Map<Int, RECORD>

    interface AppUsageRecord {
        val appName: String
        val packageName: String
        val bytesIn: Long
        val bytesOut: Long
        val usageTime: Long
        val usageCount: Int
    }
}
