package com.zalrobex.weplansdk

import android.content.Context

/**
 * Combines the repository's device status with the latest battery and idle state into a single
 * snapshot, and emits one whenever either battery or idle state changes.
 */
class DeviceStatusEventDetector(context: Context) : BaseEventSource<DeviceInfo>() {

    private val deviceStatusSource: AsyncStatusProvider by lazy {
        context.getRepositoryProvider().asyncStatusProvider
    }

    private val batterySource: EventDetector<BatteryInfo> by lazy {
        context.getEventDetectorProvider().getServiceStateDetector()
    }

    private val batteryListener: NamedSource<BatteryInfo> by lazy {
        object: NamedSource<BatteryInfo> {
            override fun emit(event: BatteryInfo) {
                // Nothing is posted while the repository has no device status, because
                // createSnapshot then returns null.
                createSnapshot(
                    deviceStatus = deviceStatusSource.getStatus(),
                    idleState = idleStateSource.currentData ?: ActiveStateProvider.NoOpActiveState.INSTANCE,
                    batteryInfo = event
                )?.let {
                    postEvent(it)
                }
            }

            override fun notifyError(error: SdkError) {
            }

            override fun getName(): String? = null
        }
    }

    private val idleStateSource: EventDetector<ActiveStateProvider> by lazy {
        context.getEventDetectorProvider().getPermissionDetector()
    }

    private val idleStateListener: NamedSource<ActiveStateProvider> by lazy {
        object: NamedSource<ActiveStateProvider> {
            override fun emit(event: ActiveStateProvider) {
                createSnapshot(
                    deviceStatus = deviceStatusSource.getStatus(),
                    idleState = event,
                    batteryInfo = batterySource.currentData ?: BatteryInfo.UnknownBatteryInfo
                )?.let {
                    postEvent(it)
                }
            }

            override fun notifyError(error: SdkError) {
            }

            override fun getName(): String? = null
        }
    }

    override fun startMonitoring() {
        batterySource.attachListener(batteryListener)
        idleStateSource.attachListener(idleStateListener)
    }

    override fun stopMonitoring() {
        batterySource.detachListener(batteryListener)
        idleStateSource.detachListener(idleStateListener)
    }

    override val currentData: DeviceInfo? get() {
        return createSnapshot(
            deviceStatus = deviceStatusSource.getStatus(),
            idleState = idleStateSource.currentData ?: ActiveStateProvider.NoOpActiveState.INSTANCE,
            batteryInfo = batterySource.currentData ?: BatteryInfo.UnknownBatteryInfo
        )
    }

    private fun createSnapshot(
        deviceStatus: DeviceStatusData?,
        idleState: ActiveStateProvider,
        batteryInfo: BatteryInfo
    ): DeviceInfo? {
        // A missing device status is the only thing that yields null. Missing battery or idle
        // state is replaced by defaults upstream.
        return deviceStatus?.let {
            DeviceStatusSnapshot(
                deviceStatus = it,
                idleState = idleState,
                batteryInfo = batteryInfo
            )
        }
    }

    /**
     * Every DeviceStatusData member is delegated to deviceStatus. Only connection and source are
     * overridden here.
     */
    private class DeviceStatusSnapshot(
        private val deviceStatus: DeviceStatusData,
        private val idleState: ActiveStateProvider,
        private val batteryInfo: BatteryInfo
    ) : DeviceInfo, DeviceStatusData by deviceStatus {

        override val connection: BatteryInfo get() = batteryInfo
        override val source: ActiveStateProvider get() = idleState

        /**
         * Battery and idle state are left out of the text form.
         */
        override fun toString(): String {
            return deviceStatus.toString()
        }

    }
}
