/*
 * Builds a per-uid map of today's network traffic and app usage for installed apps of the
 * configured types. It reads received and sent byte counts from `TrafficStats` for each uid. When
 * usage stats are enabled, it also adds a global entry, falls back to `/proc/uid_stat` counters
 * for missing byte counts, and attaches session counts and foreground time looked up by package
 * name. When usage stats are disabled, it appends tethering consumptions instead. Entries with no
 * traffic and no usage are left out, and each kept entry is an `AppTrafficEntry` built with
 * chained adders.
 */
package com.zalrobex.weplansdk

import android.net.TrafficStats
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.HashMap

class AppTrafficDataSource(
    private val appMarketShareRepository: InstalledAppsRepository,
    private val usageStatsDataSourceProvider: TimeRangeHolder,
    private val tetheringRepository: TetheringData,
    private val usageStatsEnabled: Boolean = true,
    private val appFlags: List<AppInfoReadable.AppType> = AppInfoReadable.AppType.values,
): AppUsageRepository<AppTrafficDataSource.AppTrafficEntry> {

    override fun getAppUsageMap(): Map<Int, AppTrafficEntry> {
        val usageStatsDataSource = usageStatsDataSourceProvider.get()
        val installedApps = appMarketShareRepository.getAppsByCode(appFlags)
        // Copied into a mutable map so the global entry can be added without touching the
        // repository's result.
        val uidToAppInfoMap = HashMap<Int, AppInfoReadable>()
        uidToAppInfoMap.putAll(installedApps)

        if (usageStatsEnabled) {
            uidToAppInfoMap[AppInfoReadable.GlobalAppInfo.uid] = AppInfoReadable.GlobalAppInfo
        }

        val appUsageRecordMap = HashMap<Int, AppTrafficEntry>()
        // The usage window runs from local midnight today up to now, so counts and elapsed time
        // cover the current day only.
        val todayMillis = WeplanDate().withTimeAtStartOfDay().millis
        val nowMillis = WeplanDateUtils.nowMillis()

        // Both lookup maps are keyed by package name and are left empty when usage stats are
        // disabled, so later lookups fall through to 0.
        val submissionMap: Map<String, Int> =
            if (usageStatsEnabled) usageStatsDataSource.getCountMap(todayMillis, nowMillis) else mapOf()
        val elapsedMap: Map<String, TimeRange> =
            if (usageStatsEnabled) usageStatsDataSource.getUsageMap(TimeRangeRepository.IntervalType.INTERVAL_DAILY, todayMillis, nowMillis) else mapOf()

        uidToAppInfoMap.forEach {
            val uid: Int = it.key
            val appInfo = it.value
            var bytesIn = TrafficStats.getUidRxBytes(uid)
            var bytesOut = TrafficStats.getUidTxBytes(uid)
            if (usageStatsEnabled) {
                // `TrafficStats` reports unsupported or unknown counters as a non-positive value,
                // so any value of 0 or below triggers the file-based fallback.
                if (bytesIn <= 0L) {
                    bytesIn = getTcpRxBytes(uid)
                }
                if (bytesOut <= 0L) {
                    bytesOut = getTcpTxBytes(uid)
                }
            }

            val usageCount: Int
            val usageMillis: Long

            if (usageStatsEnabled) {
                usageCount = submissionMap[appInfo.packageName] ?: 0
                usageMillis = elapsedMap[appInfo.packageName]?.elapsedMillis ?: 0
            } else {
                usageCount = 0
                usageMillis = 0L
            }

            // Shell and reserved system uids get fixed labels instead of the names stored in their
            // app info.
            val (name, packageName) = when(appInfo.type) {
                AppInfoReadable.AppType.SYSTEM_SHELL -> Pair("System Shell", "system.shell")
                AppInfoReadable.AppType.SYSTEM_RESERVED -> Pair("System Reserved", "system.reserved")
                else -> Pair(appInfo.appName, appInfo.packageName)
            }
            // An entry is dropped only when all four measures are non-positive; for example, rx 0,
            // tx 500, count 0 and millis 0 is still kept.
            if (bytesIn <= 0L && bytesOut <= 0L && usageCount <= 0 && usageMillis <= 0L) return@forEach

            val appUsageEntry = AppTrafficEntry(name, packageName, uid, bytesIn, bytesOut)
                .addSessionCount(usageCount)
                .addUsageMillis(usageMillis)

            appUsageRecordMap[uid] = appUsageEntry
        }

        // Tethering entries use the status value as their map key, so they replace any app entry
        // that has the same uid.
        if (!usageStatsEnabled) {
            tetheringRepository.getConsumptions().forEach {
                val status  = it.getTetheringStatus()
                appUsageRecordMap[status.value] = AppTrafficEntry(
                    status.tetheringLabel,
                    status.tetheringPackageName,
                    status.value,
                    it.bytesIn,
                    it.bytesOut
                )
            }
        }

        return appUsageRecordMap
    }

    private fun getTcpRxBytes(uid: Int): Long = readUidBytesFromFile(uid, "tcp_rcv")

    private fun getTcpTxBytes(uid: Int): Long = readUidBytesFromFile(uid, "tcp_snd")

    /**
     * Returns 0 when the file is missing, empty, or fails with an `IOException`; otherwise it
     * returns the first line parsed as a long.
     */
    private fun readUidBytesFromFile(uid: Int, fileName: String): Long {
        var result = 0L
        val uidFolder = File("/proc/uid_stat/$uid")
        val uidFile = File(uidFolder, fileName)

        try {
            if (uidFile.exists()) {
                val br = BufferedReader(FileReader(uidFile))
                val st = br.readLine()
                result = if (st == null) 0L else st.toLong()
                br.close()
            }
        } catch (e: IOException) {
            Logger.error(e, "getUidBytesFromFile error")
        }

        return result
    }

    class AppTrafficEntry(
        override val appName: String,
        override val packageName: String,
        uid: Int,
        override val bytesIn: Long,
        override val bytesOut: Long
    ) : AppUsageRepository.AppUsageRecord {
        /**
         * Both counters start at 0 and only grow through the adders, which return the same
         * instance so calls can be chained after construction.
         */
        private var sessionCount: Int = 0
        private var usageMillis: Long = 0

        override val usageTime: Long
            get() = usageMillis

        override val usageCount: Int
            get() = sessionCount

        fun addSessionCount(count: Int): AppTrafficEntry {
            this.sessionCount += count
            return this
        }

        fun addUsageMillis(elapsedMillis: Long): AppTrafficEntry {
            this.usageMillis += elapsedMillis
            return this
        }
    }
}
