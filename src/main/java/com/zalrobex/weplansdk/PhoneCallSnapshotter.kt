package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * Turns call state changes of one subscription into call snapshots: a call starts when the state
 * leaves idle, and one snapshot is made when it goes back to idle, with the network, connection,
 * mobility and cell state at its start and end, and the time spent on each network in between.
 */
class PhoneCallSnapshotter(
    private val sdkSubscription: SdkSubscription,
    eventDetectorProvider: EventDetectorProvider,
    repositoryProvider: SdkRepository
) : KpiSnapshotSource<CellNetworkInfo> {

    private val telephonyRepository: TelephonyRepository by lazy {
        repositoryProvider.getTelephonyRepositoryFor(sdkSubscription)
    }
    private val networkStatus: ResultStream<NetworkTypeSnapshot> by lazy { eventDetectorProvider.getPhoneStateDetector() }
    private val simConnectionStatus: ResultStream<CombinedTrigger> by lazy { eventDetectorProvider.getSimConnectionDetector() }
    private val connectionStatus: EventDetector<ConnectivityType> by lazy { eventDetectorProvider.getNetworkDetector() }
    private val mobilityStatus: EventDetector<DetectedActivity> by lazy { eventDetectorProvider.getMobilityDetector() }
    private val locationStatus: EventDetector<LocationHolder> by lazy { eventDetectorProvider.getSimDetector() }
    private val deviceStatus: EventDetector<DeviceInfo> by lazy { eventDetectorProvider.getCellDetector() }
    private val accountStatus: EventDetector<SdkAccount> by lazy { eventDetectorProvider.getGlobalDetector() }

    private val snapshotListeners = mutableListOf<KpiSnapshotSource.SnapshotListener<CellNetworkInfo>>()

    /**
     * The call in progress; null while the phone is idle.
     */
    private var currentCall: CallRecord? = null

    /**
     * What is known of a call while it lasts. Durations are counted per network between samples.
     */
    private inner class CallRecord(val phoneNumber: String, var type: CallType) {
        val startDate: WeplanDate = WeplanDateUtils.now()
        val startNetwork: TelephonyNetworkType = currentNetwork()
        val startConnection: ConnectivityType = connectionStatus.data ?: ConnectivityType.UNKNOWN
        val startMobility: DetectedActivity = mobilityStatus.data ?: DetectedActivity.UNKNOWN
        val startCell: JsonEvent? = currentCellData()
        val cellSamples = mutableListOf<Cell<SdkCellIdentity, CellSignal>>()
            .apply { telephonyRepository.servingCell?.let { add(it) } }

        var offhookMillis: Long? = null
        var csfbMillis: Long = 0
        var hasCsfb = false
        var handovers = 0
        var lastCellId: Long? = telephonyRepository.servingCell?.getCellId()
        var lastNetwork: TelephonyNetworkType = startNetwork
        var lastSampleMillis: Long = startDate.millis
        val durations = LongArray(5)

        /**
         * Adds the time since the last sample to the network seen at that sample, and notes cell
         * changes (handovers) and fallbacks from 4G/5G to 2G/3G (CSFB).
         */
        fun sample() {
            val now = WeplanDateUtils.nowMillis()
            durations[lastNetwork.durationIndex()] += now - lastSampleMillis
            lastSampleMillis = now

            val network = currentNetwork()
            if (!hasCsfb && startNetwork.isPacketVoice() && network.isCircuitVoice()) {
                hasCsfb = true
                csfbMillis = now - startDate.millis
            }
            lastNetwork = network

            telephonyRepository.servingCell?.let { cell ->
                if (lastCellId != null && lastCellId != cell.getCellId()) handovers++
                lastCellId = cell.getCellId()
                cellSamples.add(cell)
            }
        }
    }

    private fun currentNetwork(): TelephonyNetworkType =
        networkStatus.find(sdkSubscription)?.network ?: TelephonyNetworkType.NETWORK_TYPE_UNKNOWN

    private fun currentCellData(): JsonEvent? =
        telephonyRepository.servingCell?.toCellData(locationStatus.data?.sample)

    /**
     * Index in CallRecord.durations: 2G, 3G, 4G, Wi-Fi (IWLAN) and any other network.
     */
    private fun TelephonyNetworkType.durationIndex(): Int = when {
        typeCode == TelephonyNetworkType.NETWORK_TYPE_IWLAN.typeCode -> 3
        coverage == CoverageType.COVERAGE_2G -> 0
        coverage == CoverageType.COVERAGE_3G -> 1
        coverage == CoverageType.COVERAGE_4G -> 2
        else -> 4
    }

    private fun TelephonyNetworkType.isPacketVoice(): Boolean =
        coverage == CoverageType.COVERAGE_4G || coverage == CoverageType.COVERAGE_5G

    private fun TelephonyNetworkType.isCircuitVoice(): Boolean =
        coverage == CoverageType.COVERAGE_2G || coverage == CoverageType.COVERAGE_3G

    private fun TelephonyNetworkType.isVoWifi(): Boolean = typeCode == TelephonyNetworkType.NETWORK_TYPE_IWLAN.typeCode

    private fun TelephonyNetworkType.isVoLte(): Boolean = this == TelephonyNetworkType.NETWORK_TYPE_LTE ||
        this == TelephonyNetworkType.NETWORK_TYPE_LTE_CA

    /**
     * Average dBm (each reading taken as negative) of the samples of the given cell type, or of all
     * of them when the type is null; 0 when there is none.
     */
    private fun List<Cell<SdkCellIdentity, CellSignal>>.averageDbm(type: CellNetworkType? = null): Double {
        val signals = filter { type == null || it.getType() == type }.mapNotNull { it.getSignalStrength()?.dbm }
        return if (signals.isEmpty()) 0.0 else signals.map { -Math.abs(it) }.average()
    }

    private fun onCallState(callState: CallState) {
        val call = currentCall
        when (callState) {
            is CallState.RingingState -> if (call == null) {
                currentCall = CallRecord(callState.phoneNumber, CallType.MISSED_INCOMING)
            }
            is CallState.OffhookState -> if (call == null) {
                currentCall = CallRecord(callState.phoneNumber, CallType.OUTGOING)
                    .apply { offhookMillis = startDate.millis }
            } else if (call.offhookMillis == null) {
                call.sample()
                call.type = CallType.INCOMING
                call.offhookMillis = WeplanDateUtils.nowMillis()
            }
            CallState.IdleState -> if (call != null) {
                currentCall = null
                call.sample()
                notifyListeners(call.toSnapshot())
            }
            CallState.UnknownState -> {}
        }
    }

    private fun CallRecord.toSnapshot(): CellNetworkInfo {
        val endMillis = lastSampleMillis
        val endCell = currentCellData()
        val endNetwork = lastNetwork
        val endConnection = connectionStatus.data ?: ConnectivityType.UNKNOWN
        val endMobility = mobilityStatus.data ?: DetectedActivity.UNKNOWN
        val simConnection = simConnectionStatus.find(sdkSubscription) ?: SimConnectionStatus.EmptySimConnectionStatus
        val dualSim = (accountStatus.data?.activeSdkSubscriptionList?.size ?: 0) > 1
        val device = deviceStatus.data
        val call = this
        return object : CellNetworkInfo {
            override fun getDate(): WeplanDate = WeplanDate(endMillis, call.startDate.toLocalDate().timezone)
            override fun getStartDate(): WeplanDate = call.startDate
            override fun getEndDate(): WeplanDate = call.startDate
            override fun getSimConnectionStatus(): SimConnectionStatus = simConnection
            override fun getRelationLinePlanId(): Int = sdkSubscription.relationLinePlanId
            override fun getSimCarrier(): String = sdkSubscription.carrierName
            override fun getType(): CallType = call.type
            override fun getPhoneNumber(): String = call.phoneNumber
            override fun getDurationMillis(): Long = endMillis - call.startDate.millis
            override fun getIdleMillis(): Long = call.offhookMillis?.let { endMillis - it } ?: 0
            override fun getLatencyMillis(): Long = call.csfbMillis
            override fun isTethering(): Boolean = call.hasCsfb

            override fun getNetworkType(): TelephonyNetworkType = call.startNetwork
            override fun getLastNetworkType(): TelephonyNetworkType = endNetwork
            override fun getLastConnectionType(): ConnectivityType = call.startConnection
            override fun getConnectionType(): ConnectivityType = endConnection
            override fun getLastCoverage(): DetectedActivity = call.startMobility
            override fun getCoverage(): DetectedActivity = endMobility

            override fun getCallDuration(): Long = call.durations[0]
            override fun getTxBytes(): Long = call.durations[1]
            override fun getRxBytes(): Long = call.durations[2]
            override fun getUptimeMillis(): Long = call.durations[3]
            override fun getCellDurationMillis(): Long = call.durations[4]

            override fun getSignalBars(): Int = call.handovers
            override fun getPingAverage(): Double = call.cellSamples.averageDbm()
            override fun getUploadSpeed(): Double = call.cellSamples.averageDbm(CellNetworkType.CDMA)
            override fun getDownloadSpeed(): Double = call.cellSamples.averageDbm(CellNetworkType.GSM)
            override fun getPingMax(): Double = call.cellSamples.averageDbm(CellNetworkType.WCDMA)
            override fun getPacketLoss(): Double = call.cellSamples.averageDbm(CellNetworkType.LTE)

            override fun isDataSessionActive(): Boolean = call.startNetwork.isVoWifi()
            override fun isHighPriority(): Boolean = endNetwork.isVoWifi()
            override fun isConnected(): Boolean = call.startNetwork.isVoLte()
            override fun isVoiceEnabled(): Boolean = endNetwork.isVoLte()
            override fun isEnabled(): Boolean = dualSim

            override fun getPrimaryCellInfo(): JsonEvent? = call.startCell
            override fun getSecondaryCellInfo(): JsonEvent? = endCell
            override fun getCellInfoList(): List<JsonEvent> = listOfNotNull(call.startCell, endCell)
            override fun getNeighbourCell(): DeviceInfo? = device
        }
    }

    private fun notifyListeners(snapshot: CellNetworkInfo) {
        snapshotListeners.forEach {
            it.onSnapshot(snapshot, sdkSubscription)
        }
    }

    override fun addListener(snapshotListener: KpiSnapshotSource.SnapshotListener<CellNetworkInfo>) {
        if (!snapshotListeners.contains(snapshotListener)) {
            snapshotListeners.add(snapshotListener)
        }
    }

    /**
     * Call states of this subscription start and end calls; any other event during a call only
     * takes a sample of the network and cell.
     */
    override fun notifySnapshot(event: Any?) {
        val callEvent = when (event) {
            is NetworkPlanProvider -> event
            is MultiSimEvent<*> -> event.findEventBySubscription(sdkSubscription) as? NetworkPlanProvider
            else -> null
        }
        if (callEvent != null && callEvent.cellInfo.subscriptionId == sdkSubscription.subscriptionId) {
            onCallState(callEvent.getNetworkPlan())
        } else {
            currentCall?.sample()
        }
    }
}
