/*
 * Builds cellular snapshots from the current readings of many detectors and repositories, and
 * hands each one to the registered listeners. A signal enters through notifySnapshot and goes to
 * requestSnapshot. That waits for telephonyRepository.loadNeighbours and then assembles a
 * SnapshotData inside the callback before calling notifyListeners. The activeDate and inactiveDate
 * fields are shared state: NetworkStatus signals write them, and every snapshot reads them when it
 * builds its screen usage info. lastIndoorSaveDate throttles snapshots that are triggered by
 * WifiScanEvent signals.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger

internal class SnapshotProvider(
    context: Context,
    private val sdkSubscription: SdkSubscription,
    private val telephonyRepository: TelephonyRepository,
    private val indoorSettingsRepository: IndoorKpiSettingsHolder
) : KpiSnapshotSource<CellularSnapshot> {

    /**
     * Registration order is notification order, and addListener keeps entries unique.
     */
    private val snapshotListeners = arrayListOf<KpiSnapshotSource.SnapshotListener<CellularSnapshot>>()

    /**
     * Both timestamps stay null until the first ACTIVE or INACTIVE signal, and while null the
     * matching elapsed value in a snapshot is null too.
     */
    private var activeDate: WeplanDate? = null
    private var inactiveDate: WeplanDate? = null

    /**
     * Each provider below is resolved lazily through the captured context, so the detector lookup
     * happens only when a snapshot first needs it.
     */
    private val mobilityProvider by lazy { context.getEventDetectorProvider().getMobilityDetector() }
    private val wifiScanProvider by lazy { context.getEventDetectorProvider().getWifiScanDetector() }
    private val ringerModeProvider by lazy { context.getEventDetectorProvider().getSpeedTestDetector() }
    private val connectionProvider by lazy { context.getEventDetectorProvider().getNetworkDetector() }
    private val cellInfoProvider by lazy { context.getEventDetectorProvider().getSimDetector() }
    private val batteryProvider by lazy { context.getEventDetectorProvider().getServiceStateDetector() }
    private val screenStateProvider by lazy { context.getEventDetectorProvider().getWifiDetector() }
    private val primaryCellProvider by lazy { context.getEventDetectorProvider().getSimDetector() }
    private val dataUsageProvider by lazy { context.getEventDetectorProvider().getDefaultDetector() }
    private val phoneStateProvider by lazy { context.getEventDetectorProvider().getCellDetector() }
    private val networkProvider by lazy { context.getEventDetectorProvider().getPhoneStateDetector() }
    private val simStatusProvider by lazy { context.getEventDetectorProvider().getSimConnectionDetector() }
    private val sensorProvider by lazy { context.getEventDetectorProvider().getLocationDetector() }

    private val indoorScanProvider by lazy { context.getRepositoryProvider().getWifiDataRepository() }
    private val settingsProvider by lazy { context.getRepositoryProvider().getSensorReader() }

    /**
     * Fallback used when the wifi scan provider has no data, so the snapshot carries an empty scan
     * list instead of null.
     */
    private object EmptyWifiScan : WifiScanEvent {
        override fun getItems(): List<WifiScanData> = emptyList()
    }

    /**
     * Fallback used when the battery provider has no current data: rawLevel -1, zero temperature
     * and unknown enum values.
     */
    private object EmptyBatteryInfo : BatteryInfo {
        override val rawLevel = -1
        override val temperature = 0F
        override val plugType: PowerSource = PowerSource.UNKNOWN
        override val health: BatteryHealth = BatteryHealth.BATTERY_HEALTH_UNKNOWN
        override val status: BatteryStatus = BatteryStatus.UNKNOWN
    }

    /**
     * Starts at construction time, so a WifiScanEvent that arrives within the ban time after
     * construction is skipped.
     */
    private var lastIndoorSaveDate = WeplanDateUtils.now()

    private fun requestSnapshot(
        mobilityStatus: DetectedActivity,
        wifiScan: WifiScanEvent
    ) {

        // Every other field is read inside the callback, so values reflect the moment the
        // neighbours finish loading, and the callback's list becomes secondaryCells.
        telephonyRepository.loadNeighbours {
            // The sensor settings are taken from the indoor config fresh on each snapshot.
            val sensorInfoList = settingsProvider.getItems(indoorSettingsRepository.getConfig().getSensorSettings())
            // Most missing sources are replaced by unknown or empty defaults here, while
            // serviceState, secondarySimInfo and simInfo stay null and are defaulted by the
            // SnapshotData getters.
            val snapshot = SnapshotData(
                date = WeplanDateUtils.now().toLocalDate(),
                ringerMode = ringerModeProvider.data ?: RingerMode.Unknown,
                connection = connectionProvider.data ?: ConnectivityType.UNKNOWN,
                network = networkProvider.find(sdkSubscription)?.getNetwork() ?: TelephonyNetworkType.NETWORK_TYPE_UNKNOWN,
                cellIdentity = telephonyRepository.servingCell?.toCellData(primaryCellProvider.currentData?.sample),
                simConnectionStatus = simStatusProvider.find(sdkSubscription) ?: SimConnectionStatus.EmptySimConnectionStatus,
                securityInfo = indoorScanProvider.data,
                locationSnapshot = cellInfoProvider.data?.sample,
                batteryInfo = batteryProvider.currentData ?: EmptyBatteryInfo,
                mobilityStatus = mobilityStatus,
                scanWifiList = wifiScan.getItems(),
                sensorInfoList = sensorInfoList,
                screenUsageInfo = getScreenUsageInfo(),
                secondaryCells = it,
                serviceState = sensorProvider.find(sdkSubscription),
                secondarySimInfo = phoneStateProvider.currentData,
                simInfo = dataUsageProvider.data
            )
            notifyListeners(snapshot)
        }
    }

    /**
     * Every listener receives the same snapshot instance together with this provider's
     * subscription.
     */
    private fun notifyListeners(snapshot: CellularSnapshot) {
        snapshotListeners.forEach {
            it.onSnapshot(snapshot, sdkSubscription)
        }
    }

    private fun saveIndoorScan(wifiScan: WifiScanEvent) {
        // The ban time is read from config on each scan, so a config change applies to the next
        // scan.
        val indoorBanTime = indoorSettingsRepository.getConfig().getIndoorSettings().getWifiScanBanTime()

        // Example: with a ban time of 60000 ms and the last save at t=0, a scan at t=30 s is
        // logged and dropped. A scan at t=61 s passes and moves the last save to 61 s.
        if (lastIndoorSaveDate.plusMillis(indoorBanTime.toInt()).isBeforeNow()) {
            // The timestamp is updated before the asynchronous neighbour load, so scans that
            // arrive while that load is pending are already throttled.
            lastIndoorSaveDate = WeplanDateUtils.now()
            val mobilityStatus = mobilityProvider.data ?: DetectedActivity.UNKNOWN
            // The triggering scan is used directly rather than the provider's stored scan.
            requestSnapshot(mobilityStatus, wifiScan)
        } else {
            Logger.info("Not saving indoor due to banTime limit")
        }
    }

    /**
     * UNKNOWN leaves both timestamps as they are, and setting one timestamp never clears the
     * other.
     */
    private fun onScreenStateChanged(x: NetworkStatus) {
        when (x) {
            NetworkStatus.ACTIVE -> activeDate = WeplanDateUtils.now()
            NetworkStatus.INACTIVE -> inactiveDate = WeplanDateUtils.now()
            NetworkStatus.UNKNOWN -> {
            }
        }
    }

    /**
     * A new object is created per snapshot, and its elapsed values are fixed when it is created
     * rather than when they are read. Example: activeDate at 10000 ms and a snapshot built at
     * 25000 ms give a lower limit of 15000.
     */
    private fun getScreenUsageInfo(): ThresholdSettings =
        object : ThresholdSettings {
            private val screenState = screenStateProvider.data ?: NetworkStatus.UNKNOWN

            private val elapsedOn: Long? = activeDate?.let {
                WeplanDateUtils.nowMillis() - it.millis
            }

            private val elapsedOff: Long? = inactiveDate?.let {
                WeplanDateUtils.nowMillis() - it.millis
            }

            override fun getLowerLimit(): Long? = elapsedOn

            override fun getUpperLimit(): Long? = elapsedOff

            override fun toString(): String {
                // Null elapsed values are left out, giving for example "ScreenState: ACTIVE,
                // elapsedOn: 15000".
                val elapsedOnSuffix = elapsedOn?.let { ", elapsedOn: $it" } ?: ""
                val elapsedOffSuffix = elapsedOff?.let { ", elapsedOff: $it" } ?: ""
                return "ScreenState: ${screenState.name}$elapsedOnSuffix$elapsedOffSuffix"
            }

            override fun getDataSource(): NetworkStatus {
                return screenState
            }

        }

    override fun addListener(snapshotListener: KpiSnapshotSource.SnapshotListener<CellularSnapshot>) {
        // contains uses equals, so a listener equal to one already registered is not added again.
        if (!snapshotListeners.contains(snapshotListener)) {
            snapshotListeners.add(snapshotListener)
        }
    }

    /**
     * Dispatches on the runtime type, and unmatched types are ignored. Only WifiScanEvent
     * signals go through the ban-time check. DetectedActivity and DoActiveSnapshot always request
     * a snapshot using the latest stored scan.
     */
    override fun notifySnapshot(x: Any?) {
        when (x) {
            is DetectedActivity -> {
                // The incoming activity is used as the mobility status in place of the mobility
                // provider's stored value.
                val wifiScan = wifiScanProvider.data ?: EmptyWifiScan
                requestSnapshot(x, wifiScan)
            }
            is WifiScanEvent -> {
                saveIndoorScan(x)
            }
            is NetworkStatus -> {
                onScreenStateChanged(x)
            }
            is SdkTaskType -> {
                when (x) {
                    SdkTaskType.DoActiveSnapshot -> {
                        val mobilityStatus = mobilityProvider.data ?: DetectedActivity.UNKNOWN
                        val wifiScan = wifiScanProvider.data ?: EmptyWifiScan
                        requestSnapshot(mobilityStatus, wifiScan)
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * An immutable holder whose getters return the values captured in requestSnapshot.
     */
    private class SnapshotData(
        private val date: WeplanDate,
        private val ringerMode: RingerMode,
        private val connection: ConnectivityType,
        private val network: TelephonyNetworkType,
        private val cellIdentity: JsonEvent?,
        private val simConnectionStatus: SimConnectionStatus,
        private val securityInfo: WifiData?,
        private val locationSnapshot: LocationModel?,
        private val batteryInfo: BatteryInfo,
        private val mobilityStatus: DetectedActivity,
        private val scanWifiList: List<WifiScanData>,
        private val sensorInfoList: List<LocationReading>,
        private val screenUsageInfo: ThresholdSettings,
        private val secondaryCells: List<SecondaryCell<CellChannel, SecondaryCellSignal>>,
        private val serviceState: ServiceStateSummary?,
        private val secondarySimInfo: DeviceInfo?,
        private val simInfo: ConnectivityInfo?,
    ) : CellularSnapshot {
        override fun getDate(): WeplanDate = date

        override fun getEventInfo(): RingerMode = ringerMode

        override fun getConnection(): ConnectivityType = connection

        override fun getNetwork(): TelephonyNetworkType = network

        override fun getCellIdentity(): JsonEvent? = cellIdentity

        override fun getSimConnectionStatus(): SimConnectionStatus = simConnectionStatus

        override fun getSecurityInfo(): WifiData? = securityInfo

        override fun getLocation(): LocationModel? = locationSnapshot

        override fun getNetworkStats(): BatteryInfo = batteryInfo

        override fun getMobilityState(): DetectedActivity = mobilityStatus

        override fun getNeighbors(): List<WifiScanData> = scanWifiList

        override fun getCellInfos(): List<LocationReading> = sensorInfoList

        override fun getWifiState(): ThresholdSettings = screenUsageInfo

        override fun getCellChanges(): List<SecondaryCell<CellChannel, SecondaryCellSignal>> = secondaryCells

        /**
         * A null service state from the sensor provider is reported as UnknownState, and the two
         * getters below follow the same rule with their own defaults.
         */
        override fun getServiceState(): ServiceStateSummary = serviceState ?: ServiceStateSummary.UnknownState

        override fun getSecondarySimInfo(): DeviceInfo = secondarySimInfo ?: DeviceInfo.DefaultSnapshot

        override fun getSimInfo(): ConnectivityInfo = simInfo ?: ConnectivityInfo.NoConnectivity
    }
}
