/*
 * Turns each accepted location fix into a LocationCellSample for this subscription and hands it to
 * registered listeners. Service-state events, sent alone or bundled per SIM, go through
 * notifySnapshot into lastServiceState, and into lastCellIdentity when voice or data coverage is
 * fully on. A location event is checked for age and accuracy, and, given a stored service state,
 * the cell list is loaded. Serving cell, neighbours, connectivity, SIM, mobility and device data
 * are gathered from the detectors into a LocationCellSnapshot, which is passed on only if it
 * carries cell data and the settings repository allows it.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.extension.getNeighbours
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger

internal class LocationCellAcquisitionController(eventDetectorProvider: EventDetectorProvider,
                                                 private val sdkSubscription: SdkSubscription,
                                                 private val telephonyRepository: TelephonyRepository,
                                                 private val locationCellKpiSettingsRepository: LocationCellKpiRepository,
                                                 private val wifiDataRepository: WifiDataRepository
): KpiSnapshotSource<LocationCellSample> {

    /**
     * Immutable record of one sample; each getter returns a constructor value unchanged, and the
     * two cell signal fields stay public because isSnapshotValid reads them directly.
     */
    class LocationCellSnapshot(
        private val date: WeplanDate,
        private val simConnectionStatus: SimConnectionStatus,
        private val serviceSnapshot: ServiceStateSummary,
        private val isCallActive: Boolean,
        val currentCellSignal: CellDataContainer<SdkCellIdentity, CellSignal>?,
        val latestCellSignal: CellDataContainer<SdkCellIdentity, CellSignal>?,
        private val location: LocationModel,
        private val screenState: NetworkStatus,
        private val mobilityStatus: DetectedActivity,
        private val callStatus: PhoneCallState,
        private val locationGeohash: String,
        private val secondaryCells: List<SecondaryCell<CellChannel, SecondaryCellSignal>>,
        private val connection: ConnectivityType,
        private val wifiData: WifiData?,
        private val cellEnvironmentData: ConnectivityInfo?,
        private val deviceInfo: DeviceInfo?,
        ) : LocationCellSample {
        override fun getDate(): WeplanDate = date
        override fun isCallActive(): Boolean = isCallActive
        override fun getSecondaryCellSignal(): CellDataContainer<SdkCellIdentity, CellSignal>? = currentCellSignal
        override fun getPrimaryCellSignal(): CellDataContainer<SdkCellIdentity, CellSignal>? = latestCellSignal
        override fun getCallSource(): LocationModel = location
        override fun getCallBand(): NetworkStatus = screenState
        override fun getCallStatus(): PhoneCallState = callStatus
        override fun getCallName(): String = locationGeohash
        override fun getCellSignalList(): List<SecondaryCell<CellChannel, SecondaryCellSignal>> = secondaryCells
        override fun getConnection(): ConnectivityType = connection
        override fun getCellAccess(): WifiData? = wifiData
        override fun getCallDataPlan(): ConnectivityInfo? = cellEnvironmentData
        override fun getCallPlan(): DeviceInfo? = deviceInfo
        override fun getServiceState(): ServiceStateSummary = serviceSnapshot
        override fun getMobility(): DetectedActivity = mobilityStatus
        override fun getSimConnectionStatus(): SimConnectionStatus = simConnectionStatus
        /**
         * Both SIM getters return the same simConnectionStatus, taken from the SIM detector for
         * this subscription.
         */
        override fun getDataSimConnectionStatus(): SimConnectionStatus = simConnectionStatus
    }

    /**
     * Remembers the cell identity from the latest service state whose voice or data is exactly
     * COVERAGE_ON; it is kept after coverage drops and is used only to fill latestCellSignal when
     * no cell can be found.
     */
    private var lastCellIdentity: SdkCellIdentity? = null

    /**
     * Stays null until the first ServiceStateSummary, so earlier location events are dropped.
     */
    private var lastServiceState: DeviceServiceState? = null

    /**
     * Starts from the SIM's service state that the detector already holds: the KPI makes this controller after
     * the phone reported it, and its detectors hand on only later events.
     */
    init {
        // This runs before the detector fields below are assigned, since Kotlin initialises
        // properties in declaration order, so updateServiceState may only touch lastServiceState
        // and lastCellIdentity, which are declared above.
        eventDetectorProvider.getLocationDetector().find(sdkSubscription)?.let { updateServiceState(it) }
    }
    private val connectionProvider: DataStatusHolder<ConnectivityType> = eventDetectorProvider.getNetworkDetector()
    private val dataProvider: DataStatusHolder<ConnectivityInfo> = eventDetectorProvider.getDefaultDetector()

    /**
     * The detectors behind these lazies are fetched the first time a snapshot is built, not at
     * construction; each getter casts the detector to its holder type, and the cast throws if the
     * provider returns another kind.
     */
    private val mobilityProvider: Lazy<EventDetector<DetectedActivity>> = lazy { eventDetectorProvider.getMobilityDetector() }
    private fun getMobilityProvider(): DataStatusHolder<DetectedActivity> = mobilityProvider.value as DataStatusHolder<DetectedActivity>

    private val cellInfoProvider: Lazy<EventDetector<DeviceInfo>> = lazy { eventDetectorProvider.getCellDetector() }
    private fun getCellInfoProvider(): DataStatusHolder<DeviceInfo> = cellInfoProvider.value as DataStatusHolder<DeviceInfo>

    private val callStatusProvider: Lazy<ResultStream<NetworkPlanProvider>> = lazy { eventDetectorProvider.getAppUsageDetector() }
    private fun getCallStatusProvider(): EntityRepository<NetworkPlanProvider> = callStatusProvider.value as EntityRepository<NetworkPlanProvider>

    private val simStatusProvider: Lazy<ResultStream<CombinedTrigger>> = lazy { eventDetectorProvider.getSimConnectionDetector() }
    private fun getSimStatusProvider(): EntityRepository<CombinedTrigger> = simStatusProvider.value as EntityRepository<CombinedTrigger>

    private val screenStateProvider: Lazy<EventDetector<NetworkStatus>> = lazy { eventDetectorProvider.getWifiDetector() }
    private fun getScreenStateProvider(): DataStatusHolder<NetworkStatus> = screenStateProvider.value as DataStatusHolder<NetworkStatus>

    /**
     * Listeners are called in insertion order; addListener skips one already present by equality,
     * so each is called once per snapshot.
     */
    private val listeners: MutableList<KpiSnapshotSource.SnapshotListener<LocationCellSample>> = mutableListOf()

    /**
     * Prefers a cell with a valid id, highest type code first; if none has one, it falls back to
     * the first cell of the list as given, not as sorted, and returns null for an empty list.
     * Example: codes 5 (invalid id) and 2 (valid) sort to [5, 2], the partition keeps [2], so the
     * code 2 cell is chosen.
     */
    private fun selectPrimaryCell(cellList: List<Cell<SdkCellIdentity, CellSignal>>):Cell<SdkCellIdentity, CellSignal>? {
        val primaryCell: Cell<SdkCellIdentity, CellSignal>?

        //Order primary candidates, with desired on first position
        val cellSet = cellList.sortedByDescending { it.type.code }
            .partition { it.hasValidCellId() }
        primaryCell = cellSet.first.firstOrNull() ?: cellList.firstOrNull()
        return primaryCell
    }

    /**
     * Returns the first cell with that id, or null when none matches, in which case handleLocation
     * wraps the identity without a signal.
     */
    private fun findCellById(cellList: List<Cell<SdkCellIdentity, CellSignal>>, cellId: Long) =
        cellList.find { it.cellId == cellId }

    private fun notifyListeners(snapshot: LocationCellSample) {
        listeners.forEach { it.onSnapshot(snapshot, sdkSubscription) }
    }

    override fun addListener(snapshotListener: KpiSnapshotSource.SnapshotListener<LocationCellSample>) {
        if (snapshotListener !in listeners) listeners.add(snapshotListener)
    }

    /**
     * Events of any other type are ignored; location events are checked against the config read
     * from the settings repository at that moment.
     */
    override fun notifySnapshot(event: Any?) {
        when (event) {
            is DeviceServiceState -> updateServiceState(event)
            // the service-state detector hands on every SIM's state at once: this subscription's
            is MultiSimEvent<*> -> (event.findEventBySubscription(sdkSubscription) as? DeviceServiceState)?.let { updateServiceState(it) }
            is LocationHolder -> handleLocation(event.sample, locationCellKpiSettingsRepository.config)
        }
    }

    /**
     * The state is always stored, but its cell identity is kept only under full coverage
     * (COVERAGE_LIMITED does not count) and only when non-null, so lastCellIdentity holds the last
     * well-covered cell.
     */
    private fun updateServiceState(serviceStateInfo: DeviceServiceState) {
        lastServiceState = serviceStateInfo
        if(isCoverageOn(serviceStateInfo)) {
            serviceStateInfo.cellIdentity?.apply {
                Logger.info("Cell Event in LocationCellAcquisitionController: [${this.type}] (${this.nonEncriptedCellId})")
                lastCellIdentity = this
            }
        }
    }

    /**
     * Unlike isCoverageOn, this also counts COVERAGE_LIMITED, so a limited-service state counts as
     * covered and blocks the fallback to lastCellIdentity.
     */
    private fun hasCoverage(serviceStateSnapshot: DeviceServiceState): Boolean =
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
     * Both limits are strict: with a 10000 ms age limit and an accuracy limit of 50, a fix 10000
     * ms old or with accuracy 50 is rejected, while 9999 ms and 49.9 pass.
     */
    private fun isLocationValid(locationData: LocationModel, networkSettings: NetworkSettings): Boolean =
        locationData.elapsedTimeInMillis < networkSettings.locationMaxTimeElapsedMillis && locationData.accuracy < networkSettings.locationMinAccuracy

    private fun isCoverageOn(serviceStateSnapshot: DeviceServiceState) =
        serviceStateSnapshot.dataCoverageState == CoverageState.COVERAGE_ON ||
                serviceStateSnapshot.voiceCoverageState == CoverageState.COVERAGE_ON

    /**
     * Needs a signal strength on the current cell or a fallback latest cell; because of the &&,
     * the settings repository is asked only when that holds, and its refusal is logged as a ban
     * time discard.
     */
    private fun isSnapshotValid(snapshot: LocationCellSnapshot, networkSettings: NetworkSettings, subscription: SdkSubscription):Boolean {
        if(snapshot.currentCellSignal?.signalStrength == null && snapshot.latestCellSignal == null) {
            Logger.info("[${snapshot.getSimConnectionStatus().simOperatorName}] Discarded by missing cellInfo -> currentCellSignal: ${snapshot.currentCellSignal?.signalStrength?.dbm}, latestCarrier: ${snapshot.latestCellSignal?.cellIdentity?.cellId}")
        }

        return (snapshot.currentCellSignal?.signalStrength != null || snapshot.latestCellSignal != null) &&
                locationCellKpiSettingsRepository.canApply(
                    subscription,
                    snapshot,
                    networkSettings
                ).apply {
                    if(!this) Logger.info("[${snapshot.getSimConnectionStatus().simOperatorName}] Discarded by settings (Ban Time)")
                }
    }

    /**
     * The service state is captured before the cells are loaded, so the snapshot uses the state
     * current when the fix arrived, while lastCellIdentity is read inside the callback.
     */
    private fun handleLocation(locationData: LocationModel, config: NetworkSettings) {
        if(!isLocationValid(locationData, config)) {
            Logger.info("Location event discarded by bad location [${locationData.accuracy}](${locationData.elapsedTimeInMillis})")
            return
        }

        lastServiceState?.let { serviceState ->

            telephonyRepository.loadCells { cellList ->
                //Recognize when cell is available
                var canInitSnapshot = false
                val cellIdentity = serviceState.cellIdentity
                // With an identity from the service state, the matching listed cell is used, or
                // else the identity wrapped with no signal, and isCallActive records true; without
                // one, the primary cell is picked from the list, which gives null only for an
                // empty list.
                val cellSignal = if (cellIdentity != null) {
                    canInitSnapshot = true
                    findCellById(
                        cellList,
                        cellIdentity.cellId
                    ) ?: Cell.create(cellIdentity, null)
                } else {
                    selectPrimaryCell(cellList)
                }

                // Prefers currentData over data and ends at UNKNOWN when neither is set; wifi data
                // below is read only for WIFI.
                var currentConnection = connectionProvider.currentData ?: connectionProvider.data ?: ConnectivityType.UNKNOWN
                val date = WeplanDateUtils.now().toLocalDate()

                // Falls back to EmptySimConnectionStatus when the SIM detector has no current
                // data, or none for this subscription.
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
                        // Reached only when no cell was found at all and neither voice nor data
                        // has ON or LIMITED coverage; for example, out of service with an empty
                        // cell list, the last well-covered identity is sent without a signal.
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
                        ?.networkPlan?.state ?: PhoneCallState.Unknown,
                    locationGeohash = locationData.getGeoHash(config.locationGeohashLevel),
                    wifiData = if(currentConnection == ConnectivityType.WIFI) wifiDataRepository.getData() else null,
                    cellEnvironmentData = dataProvider.data
                        .takeIf {
                            // Connectivity info is kept for any non-cellular transport, but
                            // cellular info only when data coverage is exactly ON; otherwise the
                            // field is null.
                            it != null && (it.transport != TransportType.Cellular ||
                                    serviceState.dataCoverageState == CoverageState.COVERAGE_ON)
                        },
                    deviceInfo = getCellInfoProvider().currentData,
                )

                if (isSnapshotValid(snapshot, config, sdkSubscription)) notifyListeners(snapshot)
            }
        } ?: run {
            // Reached for every location event until the first service state for this SIM arrives.
            Logger.info("Location event discarded: Null ServiceState")
        }
    }
}
