/*
 * Builds network snapshots for one subscription by pairing the latest ping entry with serving
 * cell, connectivity, WiFi, SIM, service and device state, then hands them to registered
 * listeners. notifySnapshot takes trigger events, drops some values, and calls notifyPingSnapshot
 * with the triggering value; every other argument defaults to the current data of its detector or
 * stream. notifyPingSnapshot checks subscription validity and ping readiness, then reads the
 * remaining state on a background task. It emits only when both cell data and a ping entry were
 * found. Detectors and repositories are fetched lazily from the two providers on first use.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import java.util.concurrent.CopyOnWriteArrayList

internal class PingSnapshotProvider(
    private val sdkSubscription: SdkSubscription,
    private val telephonyRepository: TelephonyRepository,
    eventDetectorProvider: EventDetectorProvider,
    repositoryProvider: SdkRepository
) : KpiSnapshotSource<NetworkSnapshot> {

    /**
     * Resolved on first use, which is normally the readiness check in notifyPingSnapshot.
     */
    private val pingInfoProvider: PingRunner by lazy {
        repositoryProvider.getPingRunner()
    }

    private val cellInfoRepository: WifiDataRepository by lazy {
        repositoryProvider.getWifiDataProvider()
    }

    private val dataConnectivity: EventDetector<LocationHolder> by lazy {
        eventDetectorProvider.getSimDetector()
    }

    private val connectionStatus: EventDetector<ConnectivityType> by lazy {
        eventDetectorProvider.getNetworkDetector()
    }

    private val mobilityStatus: EventDetector<DetectedActivity> by lazy {
        eventDetectorProvider.getMobilityDetector()
    }

    private val screenStatus: EventDetector<NetworkStatus> by lazy {
        eventDetectorProvider.getWifiDetector()
    }

    private val cellStatus: EventDetector<ConnectivityInfo> by lazy {
        eventDetectorProvider.getDefaultDetector()
    }

    private val cellEnvironment: EventDetector<DeviceInfo> by lazy {
        eventDetectorProvider.getCellDetector()
    }

    private val callStatus: ResultStream<NetworkPlanProvider> by lazy {
        eventDetectorProvider.getAppUsageDetector()
    }

    /**
     * Immutable holder for one snapshot. Nullable inputs are kept as given, and the getters
     * substitute defaults for missing device info, service state and secondary connectivity.
     * getSignalStatus returns the ping result, getCellIdentity returns the cell data, and
     * getStatusInfo returns the WiFi data.
     */
    private class PingSnapshot(private val pingInfo: PingResult,
                               private val cellData: JsonEvent,
                               private val network: TelephonyNetworkType,
                               private val connection: ConnectivityType,
                               private val dataUsage: WifiData?,
                               private val dateStart: WeplanDate,
                               private val mobilityStatus: DetectedActivity,
                               private val callStatus: PhoneCallState,
                               private val screenState: NetworkStatus,
                               private val simConnectionStatus: SimConnectionStatus,
                               private val secondaryCellData: ConnectivityInfo?,
                               private val deviceStateValue: DeviceInfo?,
                               private val serviceStateValue: ServiceStateSummary?
    ): NetworkSnapshot {
        override fun getTimestamp(): WeplanDate = dateStart
        override fun getMobility(): DetectedActivity = mobilityStatus
        override fun getScreenState(): DeviceInfo = deviceStateValue ?: DeviceInfo.DefaultSnapshot
        // Initialized from the constructor's screen state parameter
        override fun getDataState(): NetworkStatus = screenState
        override fun getServiceState(): ServiceStateSummary = serviceStateValue ?: ServiceStateSummary.UnknownState
        override fun getSimConnectionStatus(): SimConnectionStatus = simConnectionStatus
        override fun getNetwork(): TelephonyNetworkType = network
        override fun getConnection(): ConnectivityType = connection
        override fun getCallStatus(): PhoneCallState = callStatus
        override fun getSignalStatus(): PingResult = pingInfo
        override fun getCellIdentity(): JsonEvent = cellData
        override fun getStatusInfo(): WifiData? = dataUsage
        override fun getSimInfo(): ConnectivityInfo = secondaryCellData ?: ConnectivityInfo.NoConnectivity
    }

    /**
     * Keyed by subscription via find and read for its network field when no network is passed in.
     */
    private val networkStatus: ResultStream<NetworkTypeSnapshot> by lazy {
        eventDetectorProvider.getPhoneStateDetector()
    }

    private val simConnectionStatus: ResultStream<CombinedTrigger> by lazy {
        eventDetectorProvider.getSimConnectionDetector()
    }

    private val dataState: ResultStream<CellStatusSource> by lazy {
        eventDetectorProvider.getLocationDetector()
    }

    /**
     * Copy-on-write lets notifyListeners iterate on the background thread while addListener runs
     * elsewhere, without concurrent modification errors.
     */
    private val snapshotListeners = CopyOnWriteArrayList<KpiSnapshotSource.SnapshotListener<NetworkSnapshot>>()

    /**
     * A listener already present by equals is not added again, so it gets each snapshot once.
     */
    override fun addListener(snapshotListener: KpiSnapshotSource.SnapshotListener<NetworkSnapshot>) {
        if (snapshotListener !in snapshotListeners) {
            snapshotListeners.add(snapshotListener)
        }
    }

    // Recalculates the snapshot with the event's value, taking the current values for the rest
    override fun notifySnapshot(data: Any?) {
        when(data) {
            is NetworkStatus -> {
                // Only an ACTIVE status triggers a snapshot; every other status is ignored.
                if(data == NetworkStatus.ACTIVE) {
                    notifyPingSnapshot(screen = data)
                }
            }
            is DetectedActivity -> notifyPingSnapshot(mobility = data)
            is NetworkPlanProvider -> {
                val state = data.getNetworkPlan()
                // Only an off-hook call state triggers a snapshot; other states from the plan
                // provider are dropped.
                if(state is CallState.OffhookState) {
                    notifyPingSnapshot(callState = state)
                }
            }
            is TelephonyNetworkType -> notifyPingSnapshot(network = data)
            is AlarmType -> notifyPingSnapshot()
        }
    }

    /**
     * Defaults are evaluated on the caller's thread when the call is made, even if the check below
     * then returns. For example, a DetectedActivity event sets mobility, screen falls back to
     * screenStatus.currentData or UNKNOWN, and network and callState are looked up for this
     * subscription.
     */
    private fun notifyPingSnapshot(mobility: DetectedActivity = mobilityStatus.currentData ?: DetectedActivity.UNKNOWN,
                                   screen: NetworkStatus = screenStatus.currentData ?: NetworkStatus.UNKNOWN,
                                   network: TelephonyNetworkType = networkStatus.find(sdkSubscription)?.network ?: TelephonyNetworkType.NETWORK_TYPE_UNKNOWN,
                                   callState: CallState = callStatus.find(sdkSubscription)?.getNetworkPlan() ?: CallState.UnknownState) {
        // Checked before scheduling, so no background work starts for an invalid subscription or a
        // runner that is not ready.
        if (!sdkSubscription.isValid || !pingInfoProvider.isReady()) {
            return
        }

        // Values read in here reflect when the task runs. The four arguments were fixed at call
        // time.
        doAsync {
            Logger.tag("Ping").info("Calculating Ping Info for Carrier ${sdkSubscription.carrierName}...")
            val timestamp = WeplanDateUtils.now()
            // No serving cell gives null cell data. That later skips both the ping lookup and the
            // snapshot.
            val cellData = telephonyRepository.servingCell?.toCellData(dataConnectivity.data?.sample)
            val connection = connectionStatus.data ?: ConnectivityType.UNKNOWN
            val wifiData = cellInfoRepository.getData()
            val simConnection = simConnectionStatus.find(sdkSubscription) ?: SimConnectionStatus.EmptySimConnectionStatus
            val secondaryCellData = cellStatus.data
            val serviceState = dataState.find(sdkSubscription)
            val deviceState = cellEnvironment.currentData
            // The ping entry is looked up only when cell data exists.
            val pingInfo = if(cellData != null) pingInfoProvider.findEntry(pingInfoProvider.settings) else null

            if(cellData == null) {
                Logger.tag("Ping").info("Ping Skipped due to missing cellData")
            } else if (pingInfo != null) {
                Logger.tag("Ping").info("Notifying Ping Info")
            } else {
                Logger.tag("Ping").info("Null Ping Info")
            }

            // A snapshot is built only when both cell data and a ping entry are present. Otherwise
            // only the log lines above are written.
            if(cellData != null && pingInfo != null) {
                // The call state is unwrapped to its PhoneCallState. The three nullable values are
                // passed as they are and defaulted by the snapshot's getters.
                val networkSnapshot: PingSnapshot = PingSnapshot(pingInfo, cellData, network,
                                                                connection, wifiData, timestamp,
                                                                mobility, callState.state,
                                                                screen, simConnection,
                                                                secondaryCellData, deviceState,
                                                                serviceState)
                notifyListeners(networkSnapshot)
            }
        }
    }

    /**
     * Runs on the async task's thread, and each listener receives the snapshot together with this
     * subscription.
     */
    private fun notifyListeners(snapshot: NetworkSnapshot) {
        snapshotListeners.forEach {
            it.onSnapshot(snapshot, sdkSubscription)
        }
    }

}
