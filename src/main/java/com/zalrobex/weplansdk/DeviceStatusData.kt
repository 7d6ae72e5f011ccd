package com.zalrobex.weplansdk

import android.os.SystemClock
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

interface DeviceStatusData {
    val elapsedTime: Long
    val connectionState: SignalGroup
    val dataState: WhiteListState
    val isDataEnabled: Boolean
    val networkState: ThroughputStats
    val isActive: Boolean
    val simState: StorageInfo
    val isRoamingDetected: Boolean
    val date: WeplanDate

    /**
     * Fallback snapshot; elapsedTime and date are read live on each access, so two reads differ.
     */
    object UnknownDeviceSnapshot: DeviceStatusData {
        override val elapsedTime: Long get() = SystemClock.elapsedRealtime()
        override val connectionState: SignalGroup get() = SignalGroup.EmptySignalGroup.EMPTY
        override val dataState: WhiteListState get() = WhiteListState.Unknown
        override val isDataEnabled: Boolean get() = PowerSaveState.Unknown.isEnabled()
        override val networkState: ThroughputStats get() = ThroughputStats.EmptyThroughputStats.INSTANCE
        override val isActive: Boolean get() = NetworkStatus.UNKNOWN.isActive
        override val simState: StorageInfo get() = StorageInfo.Unknown
        override val isRoamingDetected: Boolean get() = false
        override val date: WeplanDate get() = WeplanDateUtils.now()
    }

    object DeviceSnapshotUtils {
        @JvmStatic
        fun DeviceStatusData.getTimestamp(): WeplanDate {
            // Date minus elapsed time, e.g. date.millis 1,000,000 minus elapsedTime 250,000 gives
            // 750,000.
            return WeplanDate(date.millis - elapsedTime)
        }
    }
}
