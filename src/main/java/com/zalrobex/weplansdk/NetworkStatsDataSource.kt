/*
 * Reads traffic for a time interval from Android's NetworkStatsManager and turns each returned
 * bucket into a TrafficRecord. Each public getter chooses a summary or detail query, a network
 * type and a subscriber id, then calls queryStats. queryStats turns any exception into null.
 * toBuckets then drains and closes the cursor, and a null result becomes an empty list. The
 * manager is looked up only on the first query.
 */
package com.zalrobex.weplansdk

import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanInterval
import com.zalrobex.utils.logger.Logger

@RequiresApi(api = Build.VERSION_CODES.M)
class NetworkStatsDataSource(
    context: Context,
    private val subscriberIdDataSource: Labeled
) : TrafficStatsRepository {

    /**
     * The lambda keeps the constructor's context, and the lookup runs on the first access, which
     * happens inside queryStats' try block.
     */
    private val networkStatsManagerLazy = lazy { context.getSystemService(NetworkStatsManager::class.java) }

    private val networkStatsManager: NetworkStatsManager
        get() = networkStatsManagerLazy.value

    /**
     * This is a summary query, so usage over the whole interval is merged into buckets, and a null
     * subscriber id is passed for Wi-Fi.
     */
    override fun getWifiTraffic(interval: WeplanInterval): List<TrafficStatsRepository.TrafficRecord> {
        return queryStats(
            summary = true,
            networkType = ConnectivityManager.TYPE_WIFI,
            subscriberId = null,
            interval = interval
        )?.toBuckets() ?: emptyList()
    }

    /**
     * The subscriber id is fetched from subscriberIdDataSource on every call, so a label that
     * changes is picked up by the next query.
     */
    override fun getMobileTraffic(interval: WeplanInterval): List<TrafficStatsRepository.TrafficRecord> {
        return queryStats(
            summary = false,
            networkType = ConnectivityManager.TYPE_MOBILE,
            subscriberId = subscriberIdDataSource.getLabel(),
            interval = interval
        )?.toBuckets() ?: emptyList()
    }

    override fun getRoamingTraffic(interval: WeplanInterval): List<TrafficStatsRepository.TrafficRecord> {
        return queryStats(
            summary = false,
            networkType = ConnectivityManager.TYPE_WIFI,
            subscriberId = null,
            interval = interval
        )?.toBuckets() ?: emptyList()
    }

    /**
     * This uses the same mobile type and subscriber id as getMobileTraffic, but with a summary
     * query instead of per-time details.
     */
    override fun getTotalTraffic(interval: WeplanInterval): List<TrafficStatsRepository.TrafficRecord> {
        return queryStats(
            summary = true,
            networkType = ConnectivityManager.TYPE_MOBILE,
            subscriberId = subscriberIdDataSource.getLabel(),
            interval = interval
        )?.toBuckets() ?: emptyList()
    }

    /**
     * The summary flag selects querySummary; otherwise queryDetails is used. Both take the
     * interval's start and end as epoch milliseconds.
     */
    private fun queryStats(summary: Boolean, networkType: Int, subscriberId: String?, interval: WeplanInterval): NetworkStats? {
        return try {
            if (summary) {
                networkStatsManager.querySummary(
                    networkType,
                    subscriberId,
                    interval.startMillis,
                    interval.endMillis
                )
            } else {
                networkStatsManager.queryDetails(
                    networkType,
                    subscriberId,
                    interval.startMillis,
                    interval.endMillis
                )
            }
        } catch (e: Exception) {
            // Any failure, including the manager lookup, is only logged; callers see an empty list
            // instead of an exception.
            Logger.error(e, "Error recovering network stats using NetworkStatsManager")
            null
        }
    }

    /**
     * Drains the NetworkStats cursor and closes it, so a second call on the same object yields nothing.
     */
    private fun NetworkStats.toBuckets(): List<TrafficStatsRepository.TrafficRecord> {
        return mutableListOf<BucketNetworkStats>().also { trafficList ->
            while (hasNextBucket()) {
                // A new Bucket is made for every step because BucketNetworkStats keeps a reference
                // to it; reusing one Bucket would leave every record showing the last bucket's
                // values.
                val bucket = NetworkStats.Bucket().also {
                    getNextBucket(it)
                }

                trafficList.add(BucketNetworkStats(bucket))
            }
            close()
        }
    }

    /**
     * Every getter reads the wrapped bucket at access time; the dates build a new WeplanDate from
     * the bucket's epoch-millisecond timestamps on each access.
     */
    private class BucketNetworkStats(private val bucket: NetworkStats.Bucket) : TrafficStatsRepository.TrafficRecord {
        override val durationInMillis: Long
            get() = bucket.rxPackets

        override val totalBytes: Long
            get() = bucket.txPackets

        override val bytesIn: Long
            get() = bucket.rxBytes

        override val bytesOut: Long
            get() = bucket.txBytes

        override val uid: Int
            get() = bucket.uid

        override val startDate: WeplanDate
            get() = WeplanDate(bucket.startTimeStamp)

        override val endDate: WeplanDate
            get() = WeplanDate(bucket.endTimeStamp)

        override fun isBackground(): Boolean? {
            if (!AndroidVersion.i()) {
                return null
            }

            // This maps the roaming constants NO (1) and YES (2) to false and true; ALL or any
            // other value gives null.
            return when (bucket.roaming) {
                1 -> false
                2 -> true
                else -> null
            }
        }

        /**
         * This maps STATE_FOREGROUND and STATE_DEFAULT; STATE_ALL and any other value become
         * Unknown.
         */
        override val state: UsageDataItem.ItemData.UsageSource
            get() = when(bucket.state) {
                NetworkStats.Bucket.STATE_FOREGROUND-> UsageDataItem.ItemData.UsageSource.Foreground
                NetworkStats.Bucket.STATE_DEFAULT -> UsageDataItem.ItemData.UsageSource.Default
                else -> UsageDataItem.ItemData.UsageSource.Unknown
            }

        override fun isForeground(): Boolean? {
            if (!AndroidVersion.j()) {
                return null
            }

            // This maps the metered constants NO (1) and YES (2) to false and true; any other
            // value gives null.
            return when (bucket.metered) {
                1 -> false
                2 -> true
                else -> null
            }
        }
    }
}
