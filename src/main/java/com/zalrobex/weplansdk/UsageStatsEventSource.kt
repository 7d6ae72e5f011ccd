package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.app.usage.UsageEvents
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import com.zalrobex.utils.date.WeplanDate

/**
 * Reads app usage from the system UsageStatsManager. UsageStatsTimeRangeHolder builds it only
 * once the usage stats permission is granted.
 */
@SuppressLint("NewApi", "WrongConstant")
internal class UsageStatsEventSource(context: Context) : TimeRangeRepository {

    private val usageStatsManager: UsageStatsManager by lazy {
        context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
    }

    override fun getTimeRangeCursor(startTimeEpoch: Long, endTimeEpoch: Long): ForegroundMonitor =
        UsageEventsCursor(usageStatsManager.queryEvents(startTimeEpoch, endTimeEpoch))

    /**
     * The interval values are those of UsageStatsManager (INTERVAL_DAILY is 0 ... INTERVAL_BEST
     * is 4). A package reported in several buckets gets them merged: from the first bucket's start
     * to the last one's end, with the foreground times added up. A bucket that ends by the start
     * of the range only touches it and is left out of the merge.
     */
    override fun getUsageMap(
        intervalType: TimeRangeRepository.IntervalType,
        startTimeMillis: Long,
        endTimeMillis: Long): Map<String, TimeRange> =
        usageStatsManager.queryUsageStats(intervalType.value, startTimeMillis, endTimeMillis)
            .filter { it.lastTimeStamp > startTimeMillis }
            .groupBy { it.packageName }
            .mapValues { (_, buckets) -> UsageStatsTimeRange(buckets.reduce { all, bucket -> UsageStats(all).apply { add(bucket) } }) }

    /**
     * How many times each package came to the foreground in the range.
     */
    override fun getCountMap(startTimeMillis: Long, endTimeMillis: Long): Map<String, Int> {
        val counts = mutableMapOf<String, Int>()
        val cursor = getTimeRangeCursor(startTimeMillis, endTimeMillis)
        while (cursor.isForeground()) {
            val event = cursor.lastEvent
            if (event.type == ForegroundMonitor.ProcessEvent.EventType.MOVE_TO_FOREGROUND) {
                counts[event.packageName] = (counts[event.packageName] ?: 0) + 1
            }
        }
        return counts
    }

    /**
     * isForeground tells whether an event is left; each read of lastEvent takes the next one.
     */
    private class UsageEventsCursor(private val events: UsageEvents) : ForegroundMonitor {
        override fun isForeground(): Boolean = events.hasNextEvent()

        override val lastEvent: ForegroundMonitor.ProcessEvent
            get() {
                val event = UsageEvents.Event()
                events.getNextEvent(event)
                return UsageEvent(
                    event.packageName,
                    ForegroundMonitor.ProcessEvent.EventType.fromCode(event.eventType),
                    event.timeStamp
                )
            }
    }

    private class UsageEvent(
        override val packageName: String,
        override val type: ForegroundMonitor.ProcessEvent.EventType,
        override val timestamp: Long
    ) : ForegroundMonitor.ProcessEvent

    private class UsageStatsTimeRange(private val usageStats: UsageStats) : TimeRange {
        override fun getCreationDate(): WeplanDate = WeplanDate(usageStats.firstTimeStamp)
        override fun getStartDate(): WeplanDate = WeplanDate(usageStats.firstTimeStamp)
        override fun getEndDate(): WeplanDate = WeplanDate(usageStats.lastTimeStamp)
        override fun getLastUpdate(): WeplanDate? = WeplanDate(usageStats.lastTimeUsed)
        override fun getLastUpdateMillis(): Long? = usageStats.lastTimeUsed
        override fun getElapsedMillis(): Long = usageStats.totalTimeInForeground
        override fun getDeltaMillis(): Long? = null
    }
}
