package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.extension.getNeighbours
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger

/**
 * Turns each location event into one snapshot of cell, coverage and device state, built from the
 * latest service state and the current cell list. Only snapshots that pass the checks in
 * isSnapshotValid reach the listeners.
 */
internal class LocationCellAcquisitionController(eventDetectorProvider: EventDetectorProvider,
                                                 private val sdkSubscription: SdkSubscription,
                                                 private val telephonyRepository: TelephonyRepository,
                                                 private val locationCellKpiSettingsRepository: CellSdkRepository,
                                                 private val wifiDataRepository: SnapshotProvider2
): SnapshotListenerRegistry2<CallState3> {

    class LocationCellSnapshot(
        private val date: WeplanDate,
        private val simConnectionStatus: SimConnectionStatus,
        private val serviceSnapshot: ConnectionState2,
        private val isCallActive: Boolean,
        val currentCellSignal: CellDataContainer<CellIdentity3, CellSignal>?,
        val latestCellSignal: CellDataContainer<CellIdentity3, CellSignal>?,
        private val location: LocationSnapshot2,
        private val screenState: NetworkStatus,
        private val mobilityStatus: DetectedActivity,
        private val callStatus: CallState2,
        private val locationGeohash: String,
        private val secondaryCells: List<SecondaryCell<CellChannel, CellSignal3>>,
        private val connection: NetworkType2,
        private val wifiData: WifiData?,
        private val cellEnvironmentData: ConnectivityInfo?,
        private val deviceInfo: DeviceInfo?,
        ) : CallState3 {
        override fun getDate(): WeplanDate = date
        override fun isCallActive(): Boolean = isCallActive
        override fun getSecondaryCellSignal(): CellDataContainer<CellIdentity3, CellSignal>? = currentCellSignal
        override fun getPrimaryCellSignal(): CellDataContainer<CellIdentity3, CellSignal>? = latestCellSignal
        override fun getCallSource(): LocationSnapshot2 = location
        override fun getCallBand(): NetworkStatus = screenState
        override fun getCallStatus(): CallState2 = callStatus
        override fun getCallName(): String = locationGeohash
        override fun getCellSignalList(): List<SecondaryCell<CellChannel, CellSignal3>> = secondaryCells
        override fun getConnection(): NetworkType2 = connection
        override fun getCellAccess(): WifiData? = wifiData
        override fun getCallDataPlan(): ConnectivityInfo? = cellEnvironmentData
        override fun getCallPlan(): DeviceInfo? = deviceInfo
        override fun getServiceState(): ConnectionState2 = serviceSnapshot
        override fun getMobility(): DetectedActivity = mobilityStatus
        override fun getSimConnectionStatus(): SimConnectionStatus = simConnectionStatus
        override fun getDataSimConnectionStatus(): SimConnectionStatus = simConnectionStatus
    }

    /**
     * Used as latestCellSignal when a location arrives without a current cell and without
     * coverage.
     */
    private var lastCellIdentity: CellIdentity3? = null

    /**
     * Stays null until the first ConnectionState2, so earlier location events are dropped.
     */
    private var lastServiceState: ServiceState3? = null

    /**
     * Starts from the SIM's service state that the detector already holds: the KPI makes this controller after
     * the phone reported it, and its detectors hand on only later events.
     */
    init {
        eventDetectorProvider.getLocationDetector().find(sdkSubscription)?.let { updateServiceState(it) }
    }
    private val connectionProvider: DataStatusHolder<NetworkType2> = eventDetectorProvider.getNetworkDetector()
    private val dataProvider: DataStatusHolder<ConnectivityInfo> = eventDetectorProvider.getDefaultDetector()

    private val mobilityProvider: Lazy<EventSource2<DetectedActivity>> = lazy { eventDetectorProvider.getMobilityDetector() }
    private fun getMobilityProvider(): DataStatusHolder<DetectedActivity> = mobilityProvider.value as DataStatusHolder<DetectedActivity>

    private val cellInfoProvider: Lazy<EventSource2<DeviceInfo>> = lazy { eventDetectorProvider.getCellDetector() }
    private fun getCellInfoProvider(): DataStatusHolder<DeviceInfo> = cellInfoProvider.value as DataStatusHolder<DeviceInfo>

    private val callStatusProvider: Lazy<ResultStream<NetworkPlanProvider>> = lazy { eventDetectorProvider.getAppUsageDetector() }
    private fun getCallStatusProvider(): EntityRepository<NetworkPlanProvider> = callStatusProvider.value as EntityRepository<NetworkPlanProvider>

    private val simStatusProvider: Lazy<ResultStream<CombinedTrigger>> = lazy { eventDetectorProvider.getSimConnectionDetector() }
    private fun getSimStatusProvider(): EntityRepository<CombinedTrigger> = simStatusProvider.value as EntityRepository<CombinedTrigger>

    private val screenStateProvider: Lazy<EventSource2<NetworkStatus>> = lazy { eventDetectorProvider.getWifiDetector() }
    private fun getScreenStateProvider(): DataStatusHolder<NetworkStatus> = screenStateProvider.value as DataStatusHolder<NetworkStatus>

    private val listeners: MutableList<SnapshotListenerRegistry2.SnapshotListener2<CallState3>> = mutableListOf()

    /**
     * Prefers the highest-priority cell with a valid id. If no cell has a valid id, it returns the
     * first cell in input order, not by priority. It returns null for an empty list.
     */
    private fun selectPrimaryCell(cellList: List<Cell<CellIdentity3, CellSignal>>):Cell<CellIdentity3, CellSignal>? {
        val primaryCell: Cell<CellIdentity3, CellSignal>?

        //Order primary candidates, with desired on first position
        val cellSet = cellList.sortedByDescending { it.type.code }
            .partition { it.hasValidCellId() }
        primaryCell = cellSet.first.firstOrNull() ?: cellList.firstOrNull()
        return primaryCell
    }

    private fun findCellById(cellList: List<Cell<CellIdentity3, CellSignal>>, cellId: Long) =
        cellList.find { it.cellId == cellId }

    private fun notifyListeners(snapshot: CallState3) {
        listeners.forEach { it.onSnapshot(snapshot, sdkSubscription) }
    }

    /**
     * A listener already in the list by equality is not added again.
     */
    override fun addListener(snapshotListener: SnapshotListenerRegistry2.SnapshotListener2<CallState3>) {
        if (snapshotListener !in listeners) listeners.add(snapshotListener)
    }

    /**
     * Other event types are ignored. Settings are reread on every location event.
     */
    override fun notifySnapshot(event: Any?) {
        when (event) {
            is ServiceState3 -> updateServiceState(event)
            // the service-state detector hands on every SIM's state at once: this subscription's
            is EventSource3<*> -> (event.findEventBySubscription(sdkSubscription) as? ServiceState3)?.let { updateServiceState(it) }
            is LocationHolder -> handleLocation(event.sample, locationCellKpiSettingsRepository.config)
        }
    }

    /**
     * The service state is always replaced, but the remembered cell identity changes only under
     * COVERAGE_ON. LIMITED coverage or a null identity leaves the previous one in place.
     */
    private fun updateServiceState(serviceStateInfo: ServiceState3) {
        lastServiceState = serviceStateInfo
        if(isCoverageOn(serviceStateInfo)) {
            serviceStateInfo.cellIdentity?.apply {
                Logger.info("Cell Event in LocationCellAcquisitionController: [${this.type}] (${this.nonEncriptedCellId})")
                lastCellIdentity = this
            }
        }
    }

    /**
     * Counts LIMITED as coverage, unlike isCoverageOn, which accepts only ON.
     */
    private fun hasCoverage(serviceStateSnapshot: ServiceState3): Boolean =
        isCoverageActive(serviceStateSnapshot.voiceCoverageState) ||
                isCoverageActive(serviceStateSnapshot.dataCoverageState)

    /**
     * Written without an else branch, so a new CoverageState value fails to compile until it is
     * classified here.
     */
    private fun isCoverageActive(coverage: CoverageState): Boolean =
        when (coverage) {
            CoverageState.COVERAGE_NULL -> false
            CoverageState.COVERAGE_OFF -> false
            CoverageState.COVERAGE_SIM_UNAVAILABLE -> false
            CoverageState.COVERAGE_ON -> true
            CoverageState.COVERAGE_LIMITED -> true
            CoverageState.COVERAGE_UNKNOWN -> false
        }

    /**
     * Both bounds are strict. With a limit of 60000 ms, a location aged exactly 60000 ms is
     * rejected. A smaller accuracy value passes, so the accuracy setting works as a ceiling.
     */
    private fun isLocationValid(locationData: LocationSnapshot2, networkSettings: NetworkSettings): Boolean =
        locationData.elapsedTimeInMillis < networkSettings.locationMaxTimeElapsedMillis && locationData.accuracy < networkSettings.locationMinAccuracy

    private fun isCoverageOn(serviceStateSnapshot: ServiceState3) =
        serviceStateSnapshot.dataCoverageState == CoverageState.COVERAGE_ON ||
                serviceStateSnapshot.voiceCoverageState == CoverageState.COVERAGE_ON

    private fun isSnapshotValid(snapshot: LocationCellSnapshot, networkSettings: NetworkSettings, subscription: SdkSubscription):Boolean {
        if(snapshot.currentCellSignal?.signalStrength == null && snapshot.latestCellSignal == null) {
            Logger.info("[${snapshot.getSimConnectionStatus().simOperatorName}] Discarded by missing cellInfo -> currentCellSignal: ${snapshot.currentCellSignal?.signalStrength?.dbm}, latestCarrier: ${snapshot.latestCellSignal?.cellIdentity?.cellId}")
        }

        // Short-circuits: the settings check runs only when a current cell signal or a fallback
        // cell exists.
        return (snapshot.currentCellSignal?.signalStrength != null || snapshot.latestCellSignal != null) &&
                locationCellKpiSettingsRepository.canApply(
                    subscription,
                    snapshot,
                    networkSettings
                ).apply {
                    if(!this) Logger.info("[${snapshot.getSimConnectionStatus().simOperatorName}] Discarded by settings (Ban Time)")
                }
    }

    private fun handleLocation(locationData: LocationSnapshot2, config: NetworkSettings) {
        if(!isLocationValid(locationData, config)) {
            Logger.info("Location event discarded by bad location [${locationData.accuracy}](${locationData.elapsedTimeInMillis})")
            return
        }

        lastServiceState?.let { serviceState ->

            telephonyRepository.loadCells { cellList ->
                //Recognize when cell is available
                var canInitSnapshot = false
                val cellIdentity = serviceState.cellIdentity
                val cellSignal = if (cellIdentity != null) {
                    // isCallActive ends up true exactly when the service state carried a cell
                    // identity.
                    canInitSnapshot = true
                    // If the listed cells lack that id, a cell with a null signal is built from
                    // the identity alone.
                    findCellById(
                        cellList,
                        cellIdentity.cellId
                    ) ?: Cell.create(cellIdentity, null)
                } else {
                    selectPrimaryCell(cellList)
                }

                var currentConnection = connectionProvider.currentData ?: connectionProvider.data ?: NetworkType2.UNKNOWN
                val date = WeplanDateUtils.now().toLocalDate()

                val simInfo = getSimStatusProvider().currentData?.findEventBySubscription(sdkSubscription) ?: SimConnectionStatus.EmptySimConnectionStatus

                val snapshot = LocationCellSnapshot(
                    date = date,
                    simConnectionStatus = simInfo,
                    serviceSnapshot = serviceState,
                    currentCellSignal = cellSignal,
                    isCallActive = canInitSnapshot,
                    latestCellSignal = if (lastCellIdentity != null &&
                        cellSignal == null &&
                        !hasCoverage(serviceState)
                    ) {
                        // The !! is needed because a mutable property can't be smart-cast. This
                        // fallback is used only when no current cell exists and neither voice nor
                        // data coverage is ON or LIMITED.
                        Cell.create(lastCellIdentity!!, null)
                    } else {
                        null
                    },
                    secondaryCells = cellList.getNeighbours(),
                    location = locationData,
                    connection = currentConnection,
                    screenState = getScreenStateProvider().data ?: NetworkStatus.UNKNOWN,
                    mobilityStatus = getMobilityProvider().data ?: DetectedActivity.UNKNOWN,
                    callStatus = getCallStatusProvider()
                        .find(sdkSubscription)
                        ?.networkPlan?.state ?: CallState2.Unknown,
                    locationGeohash = locationData.getGeoHash(config.locationGeohashLevel),
                    wifiData = if(currentConnection == NetworkType2.WIFI) wifiDataRepository.getData() else null,
                    cellEnvironmentData = dataProvider.data
                        .takeIf {
                            // Cellular environment data is kept only while data coverage is ON.
                            // Non-cellular data is kept whenever present.
                            it != null && (it.transport != NetworkType4.Cellular ||
                                    serviceState.dataCoverageState == CoverageState.COVERAGE_ON)
                        },
                    deviceInfo = getCellInfoProvider().currentData,
                )

                if (isSnapshotValid(snapshot, config, sdkSubscription)) notifyListeners(snapshot)
            }
        } ?: run {
            Logger.info("Location event discarded: Null ServiceState")
        }
    }
}
