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
): SnapshotListenerRegistry2<CoreKpiSnapshot> {

    class LocationCellSnapshot(
        override val date: WeplanDate,
        override val simConnectionStatus: SimConnectionStatus,
        serviceSnapshot: ConnectionState2,
        override val isCallActive: Boolean,
        override val currentCellSignal: Cell<CellIdentity3, CellSignal>?,
        override val latestCellSignal: Cell<CellIdentity3, CellSignal>?,
        override val location: LocationSnapshot2,
        override val screenState: NetworkStatus,
        mobilityStatus: DetectedActivity,
        override val callStatus: CallState,
        override val locationGeohash: String,
        override val secondaryCells: List<SecondaryCell<CellChannel, CellSignal3>>,
        override val connection: ConnectionStatus,
        override val wifiData: WifiData?,
        override val cellEnvironmentData: ConnectivityInfo?,
        override val deviceInfo: DeviceInfo?,
        ) : CoreKpiSnapshot {
        override val serviceState: ConnectionState2 = serviceSnapshot
        override val mobility: DetectedActivity = mobilityStatus
    }

    /**
     * Used as latestCellSignal when a location arrives without a current cell and without
     * coverage.
     */
    private var lastCellIdentity: CellIdentity3? = null

    /**
     * Stays null until the first ConnectionState2, so earlier location events are dropped.
     */
    private var lastServiceState: ConnectionState2? = null
    private val connectionProvider: DataStatusHolder<ConnectionStatus> = eventDetectorProvider.getNetworkDetector()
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

    private val listeners: MutableList<SnapshotListenerRegistry2.SnapshotListener2<CoreKpiSnapshot>> = mutableListOf()

    /**
     * Prefers the highest-priority cell with a valid id. If no cell has a valid id, it returns the
     * first cell in input order, not by priority. It returns null for an empty list.
     */
    private fun selectPrimaryCell(cellList: List<Cell<CellIdentity3, CellSignal>>):Cell<CellIdentity3, CellSignal>? {
        val primaryCell: Cell<CellIdentity3, CellSignal>?

        //Order primary candidates, with desired on first position
        val cellSet = cellList.sortedByDescending { it.type.priority }
            .partition { it.hasValidCellId() }
        primaryCell = cellSet.first.firstOrNull() ?: cellList.firstOrNull()
        return primaryCell
    }

    private fun findCellById(cellList: List<Cell<CellIdentity3, CellSignal>>, cellId: Long) =
        cellList.find { it.cellId == cellId }

    private fun notifyListeners(snapshot: CoreKpiSnapshot) {
        listeners.forEach { it.onSnapshot(snapshot, sdkSubscription) }
    }

    /**
     * A listener already in the list by equality is not added again.
     */
    override fun addListener(snapshotListener: SnapshotListenerRegistry2.SnapshotListener2<CoreKpiSnapshot>) {
        if (snapshotListener !in listeners) listeners.add(snapshotListener)
    }

    /**
     * Other event types are ignored. Settings are reread on every location event.
     */
    override fun notifySnapshot(event: Any?) {
        when (event) {
            is ConnectionState2 -> updateServiceState(event)
            is LocationHolder -> handleLocation(event.sample, locationCellKpiSettingsRepository.config)
        }
    }

    /**
     * The service state is always replaced, but the remembered cell identity changes only under
     * COVERAGE_ON. LIMITED coverage or a null identity leaves the previous one in place.
     */
    private fun updateServiceState(serviceStateInfo: ConnectionState2) {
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
    private fun hasCoverage(serviceStateSnapshot: ConnectionState2): Boolean =
        isCoverageActive(serviceStateSnapshot.voiceCoverage.coverageType) ||
                isCoverageActive(serviceStateSnapshot.dataCoverage.coverageType)

    /**
     * Written without an else branch, so a new CoverageType value fails to compile until it is
     * classified here.
     */
    private fun isCoverageActive(coverage: CoverageType): Boolean =
        when (coverage) {
            CoverageType.COVERAGE_NULL -> false
            CoverageType.COVERAGE_OFF -> false
            CoverageType.COVERAGE_SIM_UNAVAILABLE -> false
            CoverageType.COVERAGE_ON -> true
            CoverageType.COVERAGE_LIMITED -> true
            CoverageType.COVERAGE_UNKNOWN -> false
        }

    /**
     * Both bounds are strict. With a limit of 60000 ms, a location aged exactly 60000 ms is
     * rejected. A smaller accuracy value passes, so the accuracy setting works as a ceiling.
     */
    private fun isLocationValid(locationData: LocationSnapshot2, networkSettings: NetworkSettings): Boolean =
        locationData.elapsedTimeInMillis < networkSettings.locationMaxTimeElapsedMillis && locationData.accuracy < networkSettings.locationMinAccuracy

    private fun isCoverageOn(serviceStateSnapshot: ConnectionState2) =
        serviceStateSnapshot.dataCoverage.coverageType == CoverageType.COVERAGE_ON ||
                serviceStateSnapshot.voiceCoverage.coverageType == CoverageType.COVERAGE_ON

    private fun isSnapshotValid(snapshot: CoreKpiSnapshot, networkSettings: NetworkSettings, subscription: SdkSubscription):Boolean {
        if(snapshot.currentCellSignal?.signalStrength == null && snapshot.latestCellSignal == null) {
            Logger.info("[${snapshot.simConnectionStatus.simOperatorName}] Discarded by missing cellInfo -> currentCellSignal: ${snapshot.currentCellSignal?.signalStrength?.dbm}, latestCarrier: ${snapshot.latestCellSignal?.cellIdentity?.cellId}")
        }

        // Short-circuits: the settings check runs only when a current cell signal or a fallback
        // cell exists.
        return (snapshot.currentCellSignal?.signalStrength != null || snapshot.latestCellSignal != null) &&
                locationCellKpiSettingsRepository.canApply(
                    subscription,
                    snapshot,
                    networkSettings
                ).apply {
                    if(!this) Logger.info("[${snapshot.simConnectionStatus.simOperatorName}] Discarded by settings (Ban Time)")
                }
    }

    private fun handleLocation(locationData: LocationSnapshot2, config: NetworkSettings) {
        if(!isLocationValid(locationData, config)) {
            Logger.info("Location event discarded by bad location [${locationData.accuracy}](${locationData.elapsedTimeInMillis})")
            return
        }

        lastServiceState?.let { serviceState ->

            telephonyRepository.getCells(success = { cellList ->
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

                var currentConnection = connectionProvider.currentData ?: connectionProvider.data ?: ConnectionStatus.UNKNOWN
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
                        ?.networkPlan?.state ?: CallState.Unknown,
                    locationGeohash = locationData.getGeoHash(config.locationGeohashLevel),
                    wifiData = if(currentConnection == ConnectionStatus.WIFI) wifiDataRepository.getData() else null,
                    cellEnvironmentData = dataProvider.data
                        .takeIf {
                            // Cellular environment data is kept only while data coverage is ON.
                            // Non-cellular data is kept whenever present.
                            it != null && (it.networkType != NetworkType4.Cellular ||
                                    serviceState.dataCoverageType == CoverageType.COVERAGE_ON)
                        },
                    deviceInfo = getCellInfoProvider().currentData,
                )

                if (isSnapshotValid(snapshot, config, sdkSubscription)) notifyListeners(snapshot)
            })
        } ?: run {
            Logger.info("Location event discarded: Null ServiceState")
        }
    }
}
