/*
 * Defines a snapshot of per-app data consumption, keyed by uid, along with helpers that fill,
 * reshape and check that map. Implementers supply `elapsedMillis`, `lastData` and the mutable
 * `appConsumptions` map. `getOrCreateAppConsumption` creates or reuses one mutable record per uid,
 * and callers then add counters to it in place. `flushGlobalConsumption` moves the record stored
 * under the global tethering key to the key of the last tethering mode. `toConnectionSnapshot`
 * builds the connection half of what `ConsumptionListener.onSnapshot` receives.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

interface ConsumptionSnapshot: ListenerRegistrar<ConsumptionSnapshot.ConsumptionListener> {

    enum class DataSource {
        USAGE_STATS,
        MOBILE_DATA,
        WIFI_DATA,
        LISTENER
    }

    /**
     * Every member has a default getter, so implementers override only what they know; `date` is
     * recomputed on each read as the start of the current day.
     */
    interface LastConsumptionData {
        val date: WeplanDate get() = WeplanDateUtils.now().withTimeAtStartOfDay()
        val networkType: TelephonyNetworkType get() = TelephonyNetworkType.NETWORK_TYPE_UNASSIGNED
        val networkInfo: JsonEvent? get() = null
        val connection: ConnectivityType get() = ConnectivityType.UNKNOWN
        val screenState: SimConnectionStatus get() = SimConnectionStatus.EmptySimConnectionStatus
        val isConnected: Boolean get() = false
        val cellInfo: BootstrapConfig? get() = null
        val tetheringStatus: TetheringMode get() = TetheringMode.UNKNOWN
    }

    /**
     * `onSnapshot` takes a nullable connection, which is null whenever `toConnectionSnapshot`
     * finds no `networkInfo`.
     */
    interface ConsumptionListener {
        fun onStart()
        fun onSnapshot(connection: TrafficSnapshot?, consumption: Map<Int, AppConsumption>)
    }

    interface AppConsumption: AppUsageStats {
        fun addCountAndDuration(count: Int, duration: Long): AppConsumption
        fun addBytes(rxBytes: Long, rxPackets: Long): AppConsumption
        fun addMobileBytes(txBytes: Long, txPackets: Long, count: Int): AppConsumption
        fun setCountAndDuration(count: Int, duration: Long): AppConsumption
        fun addTotalBytes(rxPackets: Long, txBytes: Long): AppConsumption
    }

    // Also acts as its own factory, so it can be passed directly as a getOrPut default.
    data class DataAppConsumption(private val uid: Int,
                                  private val appName: String,
                                  private val packageName: String,
                                  private val hasUsageStats: Boolean): AppConsumption,
        () -> ConsumptionSnapshot.AppConsumption {
        /**
         * Counters start at zero and are mutated in place; the `add*` methods accumulate and
         * `setCountAndDuration` overwrites. As a data class, equality and hashCode use only the
         * four constructor values, never these counters.
         */
        private var processCount: Int = 0

        private var mobileRxBytes: Long = 0
        private var mobileTxBytes: Long = 0
        private var mobileTxPackets: Long = 0
        private var mobileRxPackets: Long = 0

        private var wifiRxBytes: Long = 0
        private var wifiTxBytes: Long = 0
        private var wifiRxPackets: Long = 0

        override fun getUid(): Int = uid
        override fun getAppName(): String = appName
        override fun getPackageName(): String = packageName
        override fun getProcessCount(): Int = processCount
        override fun getMobileRxBytes(): Long = mobileRxBytes
        override fun getMobileTxBytes(): Long = mobileTxBytes
        override fun getMobileTxPackets(): Long = mobileTxPackets
        override fun getMobileRxPackets(): Long = mobileRxPackets
        override fun getWifiRxBytes(): Long = wifiRxBytes
        override fun getWifiTxBytes(): Long = wifiTxBytes
        override fun getWifiRxPackets(): Long = wifiRxPackets

        /**
         * Usage times, background/foreground state and roaming are not counted here.
         */
        override fun getBackgroundTime(): Long = 0L
        override fun getForegroundTime(): Long = 0L
        override fun isBackground(): Boolean = false
        override fun isForeground(): Boolean = false
        override fun isRoaming(): Boolean = false

        /**
         * Each mutator returns the same instance through `apply`, so calls can be chained on one
         * record.
         */
        override fun addCountAndDuration(count: Int, duration: Long): AppConsumption {
            return this.apply {
                processCount += count
                wifiRxBytes += duration
            }
        }

        override fun addBytes(rxBytes: Long, rxPackets: Long): AppConsumption {
            return this.apply {
                mobileRxBytes += rxBytes
                wifiRxPackets += rxPackets
            }
        }

        override fun addMobileBytes(txBytes: Long, txPackets: Long, count: Int): AppConsumption {
            return this.apply {
                mobileTxBytes += txBytes
                mobileTxPackets += txPackets
            }
        }

        override fun setCountAndDuration(count: Int, duration: Long): AppConsumption {
            return this.apply {
                processCount = count
                wifiRxBytes = duration
            }
        }

        override fun addTotalBytes(rxPackets: Long, txBytes: Long): AppConsumption {
            return this.apply {
                mobileRxPackets += rxPackets
                wifiTxBytes += txBytes
            }
        }

        override fun isScreenOn(): Boolean =
                hasUsageStats

        /**
         * Returning itself lets `getOrPut` store this exact object as the default value.
         */
        override fun invoke(): AppConsumption {
            return this
        }
    }

    /**
     * Reports the tethering mode's value, label and package as identity, while every counter is
     * read from the wrapped record, so both views share the same counts.
     */
    private class TetheredAppConsumption(
        private val tetheringStatus: TetheringMode,
        private val appUsage: AppConsumption
    ) : AppConsumption by appUsage {
        override fun getUid(): Int =
                tetheringStatus.value

        override fun getAppName(): String =
                tetheringStatus.tetheringLabel

        override fun getPackageName(): String =
                tetheringStatus.tetheringPackageName
    }

    fun getOrCreateAppConsumption(
        uid: Int,
        appName: String,
        packageName: String,
        hasUsageStats: Boolean
    ): AppConsumption {
        // A new `DataAppConsumption` is built on every call, but it is stored and returned only
        // when `uid` is absent; otherwise the existing record is returned and the new one is
        // discarded.
        return appConsumptions.getOrPut(
            uid,
            DataAppConsumption(
                uid = uid,
                appName = appName,
                packageName = packageName,
                hasUsageStats = hasUsageStats
            )
        )
    }

    fun toConnectionSnapshot(lastData: LastConsumptionData): TrafficSnapshot? {
        // Returns null when `networkInfo` is null; otherwise the raw event is passed to the
        // builder, together with the elapsed time and the other last-known fields.
        return lastData.networkInfo?.let { rawEvent ->
            CellEventData.Builder()
                .setDuration(elapsedMillis)
                .setConnectionType(lastData.connection)
                .setNetworkType(lastData.networkType)
                .setDate(lastData.date)
                .setWifi(lastData.cellInfo)
                .setDataSimConnectionStatus(lastData.screenState)
                .build(rawEvent)
        }
    }

    fun flushGlobalConsumption() {
        // Removing first means that the global entry never survives this call, even when it is not
        // re-added.
        val globalConsumption = appConsumptions.remove(TetheringMode.GLOBAL.value)
        if (globalConsumption != null) {
            val lastTetheringStatus = lastData.tetheringStatus
            // When the mode is unsupported, the global counts are dropped. When it is supported,
            // they replace any entry already stored under that mode's value.
            if (lastTetheringStatus.isSupported()) {
                appConsumptions[lastTetheringStatus.value] = TetheredAppConsumption(
                    tetheringStatus = lastTetheringStatus,
                    appUsage = globalConsumption
                )
            }
        }
    }

    /**
     * True if either value is above zero; for example, 0 and 0 give false, and 0 and 5 give true.
     */
    fun hasPositiveValues(foreground: Int, background: Long): Boolean {
        return foreground > 0 || background > 0
    }

    fun hasPositiveRange(start: Long, end: Long): Boolean {
        // True when one bound is positive and the other is non-negative. For example, (0, 5) gives
        // true, (5, -1) gives false, and (0, 0) gives false.
        return start > 0 && end >= 0 || end > 0 && start >= 0
    }

    private fun hasNegativeValue(appUsage: AppConsumption): Boolean {
        return appUsage.run {
            mobileTxBytes < 0 ||
                mobileTxPackets < 0 ||
                mobileRxBytes < 0 ||
                wifiRxPackets < 0 ||
                mobileRxPackets < 0 ||
                wifiTxBytes < 0 ||
                processCount < 0 ||
                wifiRxBytes < 0
        }
    }

    /**
     * Stops at the first record with any negative counter; an empty map gives false.
     */
    fun MutableMap<Int, AppConsumption>.hasNegativeValues(): Boolean {
        return values.firstOrNull {
            hasNegativeValue(it)
        } != null
    }

    /**
     * Subtracts the later of `lastData.date` and today's midnight from now. If the last date is
     * 10:00 today and it is now 10:30, the result is 30 minutes. If the last date is yesterday,
     * the result is the time elapsed since midnight.
     */
    fun getTodayMillis(): Long {
        return WeplanDateUtils.nowMillis() - maxOf(
            a = lastData.date.millis,
            b = WeplanDateUtils.now().withTimeAtStartOfDay().millis
        )
    }

    /**
     * With the default `LastConsumptionData`, this returns false.
     */
    fun hasNetworkType(): Boolean {
        return lastData.networkType != TelephonyNetworkType.NETWORK_TYPE_UNASSIGNED
    }

    val elapsedMillis: Long
    val lastData: LastConsumptionData
    val appConsumptions: MutableMap<Int, AppConsumption>
}
