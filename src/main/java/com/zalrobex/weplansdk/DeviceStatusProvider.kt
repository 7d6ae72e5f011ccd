/*
 * Collects a one-off device snapshot and hands it to a callback. requestStatus reads the
 * power-save, screen, data-saver, process, CPU, memory and storage sources inside doAsync, builds
 * a DeviceStatus, and passes it to the callback. getStatus relies on AsyncStatusProvider's
 * default, which waits for that value. DeviceStatus exposes the collected values under
 * DeviceStatusData's property names, and its date and elapsed realtime are taken when the snapshot
 * is built.
 */
package com.zalrobex.weplansdk

import android.os.SystemClock
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

class DeviceStatusProvider(private val powerRepository: PowerSaveStateSource,
                           private val dataSaverDataSource: WhiteListStateProvider,
                           private val screenDataSource: MobilitySourceProvider,
                           private val cpuDataSource: SampleList<CpuCoreInfo>,
                           private val memoryDataSource: ValueProvider<ThroughputStats>,
                           private val storageDataSource: StorageInfoProvider<StorageInfo>,
                           private val processDataSource: CellSourceProvider)
    : AsyncStatusProvider {

    /**
     * Delegates to AsyncStatusProvider's blocking getStatus, so the value comes from requestStatus;
     * the result may be null.
     */
    override fun getStatus(): DeviceStatusData? =
        super.getStatus()

    /**
     * Constructor values and interface properties are not matched by name. connectionState returns
     * the CPU info, networkState the memory stats and simState the storage info. isDataEnabled is
     * the power-saver state's isEnabled, and isRoamingDetected holds the process flag. The default
     * date and elapsedTime are taken at construction.
     */
    private class DeviceStatus(private val powerSaverState: PowerSaveState,
                               private val screenState: NetworkStatus,
                               override val isRoamingDetected: Boolean,
                               private val dataSaverState: WhiteListState,
                               private val cpuStatus: SignalGroup,
                               private val memoryStatus: ThroughputStats,
                               private val storageStatus: StorageInfo,
                               override val date: WeplanDate = WeplanDateUtils.now(),
                               override val elapsedTime: Long = SystemClock.elapsedRealtime()
    ) : DeviceStatusData {

        override val connectionState: SignalGroup
            get() = cpuStatus

        override val dataState: WhiteListState
            get() = dataSaverState

        override val isDataEnabled: Boolean
            get() = powerSaverState.isEnabled()

        override val networkState: ThroughputStats
            get() = memoryStatus

        override val isActive: Boolean
            get() = screenState.isActive

        override val simState: StorageInfo
            get() = storageStatus

        // Evaluated on every read by calling getTimestamp with DeviceSnapshotUtils as receiver; it
        // does not use this object's date.
        val startDate: WeplanDate
            get() = DeviceStatusData.DeviceSnapshotUtils.run { getTimestamp() }

        // The value printed as AppHostActive is isRoamingDetected, which holds the process flag
        // passed in by requestStatus.
        override fun toString(): String {
            return "DeviceStatus:\n" +
                    "Start: $startDate\n" +
                    "ScreenState: ${screenState.name}, PowerSaverMode: ${powerSaverState.name}, DataSaverMode: ${dataSaverState.name}, AppHostActive: $isRoamingDetected\n" +
                    "$networkState\n" +
                    "$simState\n" +
                    "$connectionState"
        }
    }

    /**
     * Pairs the core count with the per-core list; the two come from separate reads of the CPU
     * source.
     */
    private class CpuInfo(private val coreCount: Int,
                          private val cpuCoreList: List<CpuCoreInfo>): SignalGroup {
        override fun getCount(): Int = coreCount

        override fun getSignals(): List<CpuCoreInfo> = cpuCoreList

        /**
         * Prints one " - item" line for each entry of signals; coreCount is not printed.
         */
        override fun toString(): String {
            var sb = "CpuInfo:\n"
            signals.forEach {
                sb += " - $it\n"
            }
            return sb
        }
    }

    override fun requestStatus(callback: (DeviceStatusData) -> Unit) {
        // Every source is read inside the doAsync block, and the callback is invoked in that same
        // block, not on the caller's thread.
        doAsync {
            val connectionState = powerRepository.getConnection()
            val screenState = screenDataSource.getSource()
            val simState = dataSaverDataSource.getWhiteListState()
            // When getSource returns null, the process flag defaults to false.
            val processState = processDataSource.getSource()?.isEnabled ?: false
            val cpuInfo = CpuInfo(cpuDataSource.size(), cpuDataSource.items)
            val memoryState = memoryDataSource.create()
            val storageInfo = storageDataSource.value

            // Arguments go by position. The power-repository connection result goes to
            // powerSaverState, and the data-saver white-list state, held in the local named
            // simState, goes to dataSaverState.
            DeviceStatus(connectionState,
                    screenState,
                    processState,
                    simState,
                    cpuInfo,
                    memoryState,
                    storageInfo
            ).run(callback)
        }
    }
}
