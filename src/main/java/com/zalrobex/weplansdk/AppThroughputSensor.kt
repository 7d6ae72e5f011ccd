package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.weplansdk.AppUsageProvider.AppUsageItem
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import org.nield.kotlinstatistics.median
import org.nield.kotlinstatistics.standardDeviation

internal class AppThroughputSensor(
    context: Context,
    private val sdkSubscription: SdkSubscription,
    private val telephonyRepository: TelephonyRepository,
    private val appUsageSnapshotGetter: AppUsageProvider = AppUsageProvider.create(context),
) : KpiSnapshotSource<AppUsageEvent> {

    private var downloadSession: ThroughputSnapshot.SessionBuilder? = null
    private var uploadSession: ThroughputSnapshot.SessionBuilder? = null

    private var lastDownloadSnapshot: DataSnapshot? = null
    private var lastUploadSnapshot: DataSnapshot? = null

    /**
     * These getters are resolved lazily, so providers are only fetched when a session or snapshot
     * first needs them.
     */
    private val profiledLocationGetter = lazy {
        context.getEventDetectorProvider().getSimDetector()
    }
    private val dataConnectivityGetter = lazy {
        context.getEventDetectorProvider().getDefaultDetector()
    }
    private val connectionStatusGetter = lazy {
        context.getEventDetectorProvider().getNetworkDetector()
    }
    private val dataProviderInfoGetter = lazy {
        context.getEventDetectorProvider().getSettings()
    }
    private val mobilityGetter = lazy {
        context.getEventDetectorProvider().getMobilityDetector()
    }
    private val deviceSnapshotGetter = lazy {
        context.getEventDetectorProvider().getCellDetector()
    }
    private val wifiDataRepo = lazy {
        context.getRepositoryProvider().wifiDataRepository
    }
    private val simConnectionGetter = lazy {
        context.getEventDetectorProvider().getSimConnectionDetector()
    }
    private val multiSimNetworkGetter = lazy {
        context.getEventDetectorProvider().getPhoneStateDetector()
    }
    private val serviceStateGetter = lazy {
        context.getEventDetectorProvider().getLocationDetector()
    }
    private val sessionRepo = lazy {
        context.getRepositoryProvider().throughputSettingsRepository
    }

    // Fallback settings used until a session provides its own
    private var settings: SessionSettings = object : SessionSettings {
        // With these fallback values, any event with more than 0 bytes in its direction exceeds
        // the threshold. Sessions never read these values; they carry the settings resolved in
        // startNewSession.
        override val maxInvalidEventsPerSession: Int get() = 0
        override val maxSnapshotsPerSession: Int get() = Int.MAX_VALUE
        override val minTotaDownloadBytes: Long get() = 0L
        override val minTotaUploadBytes: Long get() = 0L
        override val thresholdDownloadBytes: Long get() = 0L
        override val thresholdUploadBytes: Long get() = 0L
    }

    private val snapshotListeners: MutableList<KpiSnapshotSource.SnapshotListener<AppUsageEvent>> = mutableListOf()

    /**
     * Forwards every field but reports 0 bytes out, so listeners of a download session see only
     * inbound traffic.
     */
    private class DownloadThroughput(
        private val rawAppThroughput: AppUsageEvent
    ): AppUsageEvent {
        override fun getCallState(): ConnectivityInfo = rawAppThroughput.getCallState()
        override fun getCellInfo(): JsonEvent? = rawAppThroughput.getCellInfo()
        override fun getServiceProvider(): WifiData? = rawAppThroughput.getServiceProvider()
        override fun getActivity(): DetectedActivity = rawAppThroughput.getActivity()
        override fun getAppName(): String = rawAppThroughput.getAppName()
        override fun getAppPackage(): String = rawAppThroughput.getAppPackage()
        override fun getBytesIn(): Long = rawAppThroughput.getBytesIn()
        override fun getBytesOut(): Long = 0L
        override fun getConnection(): ConnectivityType = rawAppThroughput.getConnection()
        override fun getDate(): WeplanDate = rawAppThroughput.getDate()
        override fun getNetwork(): TelephonyNetworkType = rawAppThroughput.getNetwork()
        override fun getSdkVersionName(): String = rawAppThroughput.getSdkVersionName()
        override fun getServiceState(): ServiceStateSummary = rawAppThroughput.getServiceState()
        override fun getSessionStats(): SessionStats? = rawAppThroughput.getSessionStats()
        override fun hasUsageStatsPermission(): Boolean = rawAppThroughput.hasUsageStatsPermission()
        override fun getSessionDuration(): Long = rawAppThroughput.getSessionDuration()
        override fun getPackageVersion(): String = rawAppThroughput.getPackageVersion()
        override fun getLevel(): Int = rawAppThroughput.getLevel()
        override fun getMobility(): DeviceInfo = rawAppThroughput.getMobility()
        override fun getSdkVersion(): Int = rawAppThroughput.getSdkVersion()
        override fun getSimConnectionStatus(): SimConnectionStatus = rawAppThroughput.simConnectionStatus
        override fun isActive(): Boolean = rawAppThroughput.isActive()
    }

    /**
     * Forwards every field but reports 0 bytes in, so listeners of an upload session see only
     * outbound traffic.
     */
    private class UploadThroughput(
        private val rawAppThroughput: AppUsageEvent
    ): AppUsageEvent {
        override fun getCallState(): ConnectivityInfo = rawAppThroughput.getCallState()
        override fun getCellInfo(): JsonEvent? = rawAppThroughput.getCellInfo()
        override fun getServiceProvider(): WifiData? = rawAppThroughput.getServiceProvider()
        override fun getActivity(): DetectedActivity = rawAppThroughput.getActivity()
        override fun getAppName(): String = rawAppThroughput.getAppName()
        override fun getAppPackage(): String = rawAppThroughput.getAppPackage()
        override fun getBytesIn(): Long = 0L
        override fun getBytesOut(): Long = rawAppThroughput.getBytesOut()
        override fun getConnection(): ConnectivityType = rawAppThroughput.getConnection()
        override fun getDate(): WeplanDate = rawAppThroughput.getDate()
        override fun getNetwork(): TelephonyNetworkType = rawAppThroughput.getNetwork()
        override fun getSdkVersionName(): String = rawAppThroughput.getSdkVersionName()
        override fun getServiceState(): ServiceStateSummary = rawAppThroughput.getServiceState()
        override fun getSessionStats(): SessionStats? = rawAppThroughput.getSessionStats()
        override fun hasUsageStatsPermission(): Boolean = rawAppThroughput.hasUsageStatsPermission()
        override fun getSessionDuration(): Long = rawAppThroughput.getSessionDuration()
        override fun getPackageVersion(): String = rawAppThroughput.getPackageVersion()
        override fun getLevel(): Int = rawAppThroughput.getLevel()
        override fun getMobility(): DeviceInfo = rawAppThroughput.getMobility()
        override fun getSdkVersion(): Int = rawAppThroughput.getSdkVersion()
        override fun getSimConnectionStatus(): SimConnectionStatus = rawAppThroughput.simConnectionStatus
        override fun isActive(): Boolean = rawAppThroughput.isActive()
    }

    private class ThroughputSnapshot private constructor(builder: SessionBuilder) {
        private val direction: TrafficDirection = builder.getDirection()
        private val snapshots: Map<Int, AppThroughputTracker> = builder.getSnapshotsMap()

        fun getSnapshots(): Map<Int, AppThroughputTracker> {
            return snapshots
        }

        fun getDirection(): TrafficDirection {
            return direction
        }

        class SessionBuilder(
            private val sdkSubscription: SdkSubscription,
            private val mode: TrafficDirection,
            private val connection: ConnectivityType,
            private val network: TelephonyNetworkType,
            private val settings: SessionSettings,
            private val wifiDataRepo: WifiDataRepository,
            private val telephonyRepository: TelephonyRepository,
            private val providerEventGetter: DataStatusHolder<BootstrapConfig>,
            private val mobilityEventGetter: DataStatusHolder<DetectedActivity>,
            private val simConnectionStatusEventGetter: EntityRepository<CombinedTrigger>,
            private val multiSimNetworkEventGetter: EntityRepository<NetworkTypeSnapshot>,
            private val serviceStateEventGetter: EntityRepository<CellStatusSource>,
            private val dataConnectivityEventGetter: DataStatusHolder<ConnectivityInfo>,
            private val profiledLocationEventGetter: DataStatusHolder<LocationHolder>,
            private val deviceSnapshotEventGetter: DataStatusHolder<DeviceInfo>,
        ) {

            private var invalidEventCount: Int = 0
            private var snapshotCount: Int = 0
            private val snapshotsMap: MutableMap<Int, AppThroughputTracker> = HashMap()

            /**
             * Deltas are merged per key. The first delta for a key creates its tracker, and later
             * ones are added to it.
             */
            private fun MutableMap<Int, AppThroughputTracker>.addToSnapshot(key: Int, appData: AppUsageDelta, direction: TrafficDirection) {
                val existing = this[key]
                if (existing != null) {
                    existing.addRecord(appData)
                }
                else {
                    this[key] = AppThroughputTracker(
                        appData = appData,
                        sdkSubscription = sdkSubscription,
                        connection = connection,
                        mode = direction,
                        telephonyRepository = telephonyRepository,
                        wifiDataRepo = wifiDataRepo,
                        providerEventGetter = providerEventGetter,
                        mobilityEventGetter = mobilityEventGetter,
                        simConnectionStatusEventGetter = simConnectionStatusEventGetter,
                        serviceStateEventGetter = serviceStateEventGetter,
                        multiSimNetworkEventGetter = multiSimNetworkEventGetter,
                        dataConnectivityEventGetter = dataConnectivityEventGetter,
                        profiledLocationEventGetter = profiledLocationEventGetter,
                        deviceSnapshotEventGetter = deviceSnapshotEventGetter,
                    )
                }
            }

            fun accumulate(other: Map<Int, AppUsageDelta>) {

                other.forEach { (key, appData) ->
                    snapshotsMap.addToSnapshot(key, appData, mode)
                }

                // Deltas are added before the count is incremented, so a tracker created in this
                // call starts with a count of 1, matching its single history entry. Trackers
                // absent from this call still get incremented. This is how sessionStatsOf later
                // learns about the zero-traffic intervals.
                snapshotsMap.forEach { (key, tracker) ->
                    tracker.incrementCount()
                }
            }

            fun toSnapshot(): ThroughputSnapshot = ThroughputSnapshot(this)

            fun setInvalidEventCount(count: Int) {
                invalidEventCount = count
            }

            fun getInvalidEventCount(): Int = invalidEventCount

            fun getSnapshotsMap(): Map<Int, AppThroughputTracker> = snapshotsMap

            fun getDirection(): TrafficDirection {
                return mode
            }

            fun getNetwork(): TelephonyNetworkType {
                return network
            }

            fun getConnection(): ConnectivityType {
                return connection
            }

            fun getSubscription(): SdkSubscription {
                return sdkSubscription
            }
            fun getSettings(): SessionSettings {
                return settings
            }

            fun setSnapshotCount(i: Int) {
                snapshotCount = i
            }

            fun getSnapshotCount(): Int {
                return snapshotCount
            }
        }
    }

    private class AppUsageRecord(
        private val appData: AppUsageDelta,
        private val secondaryCell: JsonEvent?,
        private val network: TelephonyNetworkType,
        private val connection: ConnectivityType,
        private val bootstrapConfig: BootstrapConfig?,
        private val mobilityStatus: DetectedActivity,
        private val download: Boolean,
        private val wifiData: WifiData?,
        private val simConnectionStatus: SimConnectionStatus,
        private val dataConnectivityInfo: ConnectivityInfo,
        private val deviceSnapshot: DeviceInfo,
        private val serviceState: ServiceStateSummary
    ) {

        fun getSecondaryCell(): JsonEvent? {
            return secondaryCell
        }

        fun getWifiData(): WifiData? {
            return wifiData
        }

        fun getRemoteId(): Int {
            return bootstrapConfig?.remoteId ?: 0
        }

        fun getIspName(): String {
            return bootstrapConfig?.ispName
                ?: ""
        }

        fun getDuration(): Long {
            return appData.getDurationMillis()
        }

        fun getNetwork(): TelephonyNetworkType {
            return network
        }

        fun getConnection(): ConnectivityType {
            return connection
        }

        fun getSimConnectionStatus(): SimConnectionStatus {
            return simConnectionStatus
        }

        fun getDataConnectivityInfo(): ConnectivityInfo {
            return dataConnectivityInfo
        }

        fun getServiceState(): ServiceStateSummary {
            return serviceState
        }

        fun getMobilityStatus(): DetectedActivity {
            return mobilityStatus
        }

        fun getDeviceSnapshot(): DeviceInfo {
            return deviceSnapshot
        }

        fun hasUsageStatsPermission(): Boolean {
            return true
        }

        fun getDate(): WeplanDate {
            // The stored delta date is converted to local time before it is reported.
            return appData.getDate().toLocalDate()
        }

        fun getAppName(): String {
            return appData.getAppName()
        }

        fun getAppPackage(): String {
            return appData.getAppPackage()
        }

        fun getBytesOut(): Long {
            return if (download) 0L else appData.getBytesOut()
        }

        fun getBytesIn(): Long {
            return if (download) appData.getBytesIn() else 0L
        }

        fun isDownload(): Boolean = download
    }

    private class AppThroughputTracker(
        appData: AppUsageDelta,
        private val sdkSubscription: SdkSubscription,
        private val connection: ConnectivityType,
        private val mode: TrafficDirection,
        private val telephonyRepository: TelephonyRepository,
        private val wifiDataRepo: WifiDataRepository,
        private val providerEventGetter: DataStatusHolder<BootstrapConfig>,
        private val mobilityEventGetter: DataStatusHolder<DetectedActivity>,
        private val simConnectionStatusEventGetter: EntityRepository<CombinedTrigger>,
        private val serviceStateEventGetter: EntityRepository<CellStatusSource>,
        private val multiSimNetworkEventGetter: EntityRepository<NetworkTypeSnapshot>,
        private val dataConnectivityEventGetter: DataStatusHolder<ConnectivityInfo>,
        private val profiledLocationEventGetter: DataStatusHolder<LocationHolder>,
        private val deviceSnapshotEventGetter: DataStatusHolder<DeviceInfo>,
    ){
        private val appName = appData.getAppName()
        private val appPackage = appData.getAppPackage()
        /**
         * The first delta is both the initial peak and the first history entry.
         */
        private var peakRecord: AppUsageRecord = createRecord(appData)
        /**
         * The history stores every delta's bytes in this tracker's direction. meetsThreshold sums
         * it for the minimum-total check.
         */
        private val byteHistory: MutableList<Long> = mutableListOf(bytesOfDelta(appData))
        private var invalidCount: Int = 0

        fun incrementCount() {
            invalidCount++
        }

        private fun createRecord(appData: AppUsageDelta): AppUsageRecord {

            val secondaryCellPhoto = telephonyRepository
                .servingCell
                ?.let {
                    it.toCellData(
                        profiledLocationEventGetter.data?.sample
                    )
                }

            return AppUsageRecord(
                appData = appData,
                secondaryCell = secondaryCellPhoto,
                connection = connection,
                network = multiSimNetworkEventGetter.find(sdkSubscription)?.getNetwork() ?: TelephonyNetworkType.NETWORK_TYPE_UNKNOWN,
                bootstrapConfig = providerEventGetter.currentData,
                download = this.mode == TrafficDirection.Download,
                mobilityStatus = mobilityEventGetter.currentData ?: DetectedActivity.UNKNOWN,
                wifiData = wifiDataRepo.data,
                simConnectionStatus = simConnectionStatusEventGetter.find(sdkSubscription) ?: SimConnectionStatus.EmptySimConnectionStatus,
                dataConnectivityInfo = dataConnectivityEventGetter.data ?: ConnectivityInfo.NoConnectivity,
                deviceSnapshot = deviceSnapshotEventGetter.currentData ?: DeviceInfo.DefaultSnapshot,
                serviceState = serviceStateEventGetter.find(sdkSubscription) ?: ServiceStateSummary.UnknownState
            )
        }

        /**
         * The record already holds 0 for the opposite direction, so this reads the bytes that set
         * the peak.
         */
        private fun bytesOfRecord(record: AppUsageRecord): Long {
            return when (mode) {
                TrafficDirection.Download -> record.getBytesIn()
                TrafficDirection.Upload -> record.getBytesOut()
            }
        }

        private fun bytesOfDelta(appData: AppUsageDelta): Long {
            return when (mode) {
                TrafficDirection.Download -> appData.getBytesIn()
                TrafficDirection.Upload -> appData.getBytesOut()
            }
        }

        /**
         * Pads the history in place with zero entries until it has invalidCount values.
         * invalidCount counts the accumulate calls this tracker has seen, but the history only
         * gains an entry when the app moved bytes. Example: 500 bytes, then two calls with no
         * traffic, then 300 bytes gives invalidCount 4 and [500, 300, 0, 0], so the average is
         * 200, the median 150 and the sum 800. The padding changes byteHistory itself, so later
         * reads see the zeros, but the sum is unchanged.
         */
        private fun sessionStatsOf(values: MutableList<Long>, label: String): SessionStats {

            while (values.count() < invalidCount) {
                values.add(0L)
            }

            return object : SessionStats {
                override val averageBytes: Double get() = values.average()
                override val maxBytes: Long get() = values.maxOrNull() ?: 0L
                override val medianBytes: Double get() = values.median()
                override val minBytes: Long get() = values.minOrNull() ?: 0L
                override val snapshotCount: Int get() = invalidCount
                override val standardDeviationBytes: Double get() = values.standardDeviation()
                override val sumBytes: Long get() = values.sum()

                override fun toString(): String {
                    return "$label Session -> Sum: ${sumBytes}, Avg: ${averageBytes}, Min: ${minBytes}, Max: ${maxBytes}, StDev: ${standardDeviationBytes}, Median: ${medianBytes}, Count: ${snapshotCount}}"
                }
            }

        }

        /**
         * The peak record is replaced only on strictly more bytes, so ties keep the earlier
         * record. createRecord captures the cell, wifi, mobility and service state at that moment,
         * so the emitted event carries the context of the peak interval.
         */
        fun addRecord(appData: AppUsageDelta) {
            if (bytesOfDelta(appData) > bytesOfRecord(peakRecord)) {
                peakRecord = createRecord(appData)
            }
            byteHistory.add(bytesOfDelta(appData))
        }

        fun getAppPackageName(): String {
            return appName
        }

        fun getByteHistory(): List<Long> {
            return byteHistory
        }

        fun getPeakRecord(): AppUsageRecord {
            return peakRecord
        }

        fun toSessionStats(): AppUsageEvent {
            return object : AppUsageEvent {
                override fun getCallState(): ConnectivityInfo = peakRecord.getDataConnectivityInfo()
                override fun getCellInfo(): JsonEvent? = peakRecord.getSecondaryCell()
                override fun getServiceProvider(): WifiData? = peakRecord.getWifiData()
                override fun getActivity(): DetectedActivity = peakRecord.getMobilityStatus()
                override fun getAppName(): String = peakRecord.getAppName()
                override fun getAppPackage(): String = peakRecord.getAppPackage()
                override fun getBytesIn(): Long = peakRecord.getBytesIn()
                override fun getBytesOut(): Long = peakRecord.getBytesOut()
                override fun getConnection(): ConnectivityType = peakRecord.getConnection()
                override fun getDate(): WeplanDate = peakRecord.getDate()
                override fun getNetwork(): TelephonyNetworkType = peakRecord.getNetwork()
                override fun getServiceState(): ServiceStateSummary = peakRecord.getServiceState()
                override fun getSessionStats(): SessionStats? = sessionStatsOf(byteHistory, appName)
                override fun hasUsageStatsPermission(): Boolean = peakRecord.hasUsageStatsPermission()
                override fun getSessionDuration(): Long = peakRecord.getDuration()
                override fun getPackageVersion(): String = peakRecord.getIspName()
                override fun getLevel(): Int = peakRecord.getRemoteId()
                override fun getMobility(): DeviceInfo = peakRecord.getDeviceSnapshot()
                override fun getSimConnectionStatus(): SimConnectionStatus = peakRecord.getSimConnectionStatus()
                override fun isActive(): Boolean = peakRecord.isDownload()
            }
        }
    }

    private data class DataSnapshot(
        private val date: WeplanDate,
        private val connection: ConnectivityType,
        private val data: Map<Int, AppUsageItem>
    ) {
        fun getData(): Map<Int, AppUsageItem> {
            return data
        }

        fun getDate(): WeplanDate {
            return date
        }
    }

    class AppUsageDelta(
        private val appName: String,
        private val appPackage: String,
        private val bytesIn: Long,
        private val bytesOut: Long,
        private val date: WeplanDate,
        private val durationMillis: Long
    ) {
        fun getAppName(): String {
            return appName
        }

        fun getAppPackage(): String {
            return appPackage
        }

        fun getBytesIn(): Long {
            return bytesIn
        }

        fun getBytesOut(): Long {
            return bytesOut
        }

        fun getDate(): WeplanDate {
            return date
        }

        fun getDurationMillis(): Long {
            return durationMillis
        }
    }

    /**
     * Download is handled before upload for each snapshot. Events of any other type are ignored.
     */
    override fun notifySnapshot(event: Any?) {
        when (event) {
            is NetworkActivitySnapshot -> {
                onDataEvent(TrafficDirection.Download, event)
                onDataEvent(TrafficDirection.Upload, event)
            }
            is NetworkStatus -> onServiceState(event)
        }

    }

    private fun getConnectionStatusGetter(): DataStatusHolder<ConnectivityType> =
        connectionStatusGetter.value

    private fun getDataConnectivityGetter(): DataStatusHolder<ConnectivityInfo> =
        dataConnectivityGetter.value

    private fun getDeviceSnapshotGetter(): DataStatusHolder<DeviceInfo> =
        deviceSnapshotGetter.value

    private fun getMobilityGetter(): DataStatusHolder<DetectedActivity> =
        mobilityGetter.value

    private fun getSimConnectionGetter(): EntityRepository<CombinedTrigger> =
        simConnectionGetter.value

    private fun getMultiSimNetworkGetter(): EntityRepository<NetworkTypeSnapshot> =
        multiSimNetworkGetter.value

    private fun getServiceStateGetter(): EntityRepository<CellStatusSource> =
        serviceStateGetter.value

    private fun getProfiledLocationGetter(): DataStatusHolder<LocationHolder> =
        profiledLocationGetter.value

    private fun getDataProviderInfoGetter(): DataStatusHolder<BootstrapConfig> =
        dataProviderInfoGetter.value

    private fun getSessionRepo(): ThroughputSettingsRepository =
        sessionRepo.value

    private fun getWifiDataRepo(): WifiDataRepository =
        wifiDataRepo.value

    private fun isSessionMissing(mode: TrafficDirection) = getSession(mode) == null

    override fun addListener(snapshotListener: KpiSnapshotSource.SnapshotListener<AppUsageEvent>) {

        // A listener already registered is not added again, so it gets one callback per app per
        // flush.
        if (!snapshotListeners.contains(snapshotListener)) {
            snapshotListeners.add(snapshotListener)
        }
    }

    /**
     * Traffic is only tracked while sdkSubscription.isUnknown(). Otherwise every traffic event
     * flushes and closes both sessions through refreshThroughput.
     */
    private fun onDataEvent(mode: TrafficDirection, event: NetworkActivitySnapshot) {

        if (sdkSubscription.isUnknown()) {

            val network = getMultiSimNetworkGetter().find(sdkSubscription)?.getNetwork() ?: TelephonyNetworkType.NETWORK_TYPE_UNKNOWN

            // When a session rotates here, this event is not diffed and the stored baseline is
            // kept. The next diff then spans a longer gap and may be dropped by the two-second
            // limit in dispatchDeltas.
            if (shouldRotateSession(event, mode, network)) {
                rotateSession(mode, event.connection, network)
            }
            else {

                val exceeded = exceedsThreshold(event, mode)

                if (exceeded) {

                    // A qualifying event resets the run of low-traffic events, so a session only
                    // rotates after getMaxInvalidEventsPerSession events below threshold in a row.
                    getSession(mode)?.setInvalidEventCount(0)

                    // An existing session is never replaced here. A new one starts only when the
                    // slot is empty.
                    if (isSessionMissing(mode)) {
                        startNewSession(mode, event, network)
                    }
                }

                // Runs even when no session exists, so the per-direction baseline stays current.
                // StatsManager still receives the deltas.
                updateDirection(mode, event.connection)

                // The block is skipped when no session exists, for example when startNewSession
                // rejected the connection or resolveEvent returned null.
                getSession(mode)?.apply {

                    if (!exceeded) {

                        setInvalidEventCount(getInvalidEventCount() + 1)

                        // After rotateSession the builder is no longer stored, so the snapshot
                        // count below only changes the detached builder.
                        if (getInvalidEventCount() >= getSettings().maxInvalidEventsPerSession) {
                            rotateSession(mode, event.connection, network)
                        }
                    }

                    setSnapshotCount(getSnapshotCount() + 1)
                }
            }
        }
        else {
            refreshThroughput()
        }
    }

    /**
     * Returns false with no session. Otherwise it is true on a connection change, a radio network
     * change, or once the snapshot count reaches the session's maximum.
     */
    private fun shouldRotateSession(event: NetworkActivitySnapshot, mode: TrafficDirection, network: TelephonyNetworkType) =
        getSession(mode)?.let {
            (it.getConnection() != event.connection) || it.getNetwork() != network || it.getSnapshotCount() >= it.getSettings().maxSnapshotsPerSession
        } ?: false

    /**
     * The comparison is strict, so bytes equal to the threshold do not count as exceeding it. With
     * no session it uses the fallback settings field.
     */
    private fun exceedsThreshold(event: NetworkActivitySnapshot, mode: TrafficDirection) = when (mode) {
        TrafficDirection.Download -> event.getBytesIn() > getSettings(mode).thresholdDownloadBytes
        TrafficDirection.Upload -> event.getBytesOut() > getSettings(mode).thresholdUploadBytes
    }

    private fun startNewSession(mode: TrafficDirection, event: NetworkActivitySnapshot, network: TelephonyNetworkType) {

        // Only WIFI and MOBILE can open a session. ROAMING and TETHERING still produce snapshots
        // and StatsManager updates but never a session.
        if(isValidConnection(event.connection)) {

            // If resolveEvent returns null, no session is created, and the next qualifying event
            // tries again.
            getSessionRepo().resolveEvent(event.connection, network)?.let {

                val session = ThroughputSnapshot.SessionBuilder(
                    sdkSubscription = sdkSubscription,
                    mode = mode,
                    connection = event.connection,
                    network = network,
                    settings = it,
                    wifiDataRepo = getWifiDataRepo(),
                    telephonyRepository = telephonyRepository,
                    providerEventGetter = getDataProviderInfoGetter(),
                    mobilityEventGetter = getMobilityGetter(),
                    simConnectionStatusEventGetter = getSimConnectionGetter(),
                    multiSimNetworkEventGetter = getMultiSimNetworkGetter(),
                    serviceStateEventGetter = getServiceStateGetter(),
                    dataConnectivityEventGetter = getDataConnectivityGetter(),
                    profiledLocationEventGetter = getProfiledLocationGetter(),
                    deviceSnapshotEventGetter = getDeviceSnapshotGetter()
                )

                when (mode) {
                    TrafficDirection.Download -> downloadSession = session
                    TrafficDirection.Upload -> uploadSession = session
                }
            }
        }
    }

    private fun isValidConnection(connection: ConnectivityType)
        = (connection == ConnectivityType.WIFI) || (connection == ConnectivityType.MOBILE)

    /**
     * The session is flushed before the slot is cleared. This lets listeners receive its trackers
     * before the builder is dropped.
     */
    private fun rotateSession(mode: TrafficDirection, connection: ConnectivityType, network: TelephonyNetworkType) {
        when (mode) {
            TrafficDirection.Download -> {
                downloadSession?.apply { flushSession(this) }
                downloadSession = null
            }
            TrafficDirection.Upload -> {
                uploadSession?.apply { flushSession(this) }
                uploadSession = null
            }
        }

        // Replaces the fallback settings with those for the new connection and network. If nothing
        // resolves, the previous fallback stays.
        getSessionRepo().resolveEvent(connection, network)?.let {
            settings = it
        }
    }

    private fun getSession(mode: TrafficDirection) =
        when(mode) {
            TrafficDirection.Download -> downloadSession
            TrafficDirection.Upload -> uploadSession
        }

    private fun getSettings(mode: TrafficDirection) =
        getSession(mode)?.getSettings() ?: settings

    private fun flushSession(session: ThroughputSnapshot.SessionBuilder): ThroughputSnapshot {

        val snapshot = session.toSnapshot()

        // Only trackers that pass meetsThreshold are logged or sent. If none pass, nothing is
        // logged and no listener is called, but the snapshot is still returned.
        snapshot
            .getSnapshots()
            .filterValues { it.meetsThreshold(session.getSettings(), snapshot.getDirection()) }
            .takeIf { it.isNotEmpty() }
            ?.let { filteredSnapshots ->

                var message = "AppThroughput ${snapshot.getDirection()} in ${session.getSubscription().getCarrierName()}:\n"
                filteredSnapshots.forEach {
                    // The value printed is always the peak record's getBytesIn, which is 0 for an
                    // upload session.
                    message += "${it.value.getAppPackageName()}: ${it.value.getPeakRecord().getBytesIn()}bytes\n"
                }
                Logger.tag("AppThroughput").info(message)

                when (snapshot.getDirection()) {
                    TrafficDirection.Download -> {
                        // Wrappers and session stats are rebuilt for each listener. Each listener
                        // gets one call per passing app, wrapped so the opposite direction's bytes
                        // read as 0.
                        snapshotListeners.forEach { listener ->
                            filteredSnapshots
                                .mapValues {
                                    DownloadThroughput(it.value.toSessionStats())
                                }
                                .forEach {
                                    listener.onSnapshot(it.value, session.getSubscription())
                                }
                        }
                    }
                    TrafficDirection.Upload -> {
                        snapshotListeners.forEach { listener ->
                            filteredSnapshots
                                .mapValues {
                                    UploadThroughput(it.value.toSessionStats())
                                }
                                .forEach {
                                    listener.onSnapshot(it.value, session.getSubscription())
                                }
                        }
                    }
                }
            }
        return snapshot
    }

    /**
     * Download and upload keep separate baselines. Both are read from the same source on each
     * TrafficSnapshot, so one event triggers two reads.
     */
    private fun updateDirection(mode: TrafficDirection, connection: ConnectivityType) {

        val current = createSnapshot(connection)
        val last = when(mode) {
            TrafficDirection.Download -> lastDownloadSnapshot
            TrafficDirection.Upload -> lastUploadSnapshot
        }

        // The first read after startup, or after an UNKNOWN connection, only sets the baseline.
        if (last != null && current != null) {
            dispatchDeltas(mode, last, current)
        }

        // An UNKNOWN connection stores null, which discards the baseline.
        when(mode) {
            TrafficDirection.Download -> lastDownloadSnapshot = current
            TrafficDirection.Upload -> lastUploadSnapshot = current
        }

    }

    /**
     * delta is the wall-clock gap in milliseconds between the two reads.
     */
    private fun dispatchDeltas(mode: TrafficDirection, last: DataSnapshot, current: DataSnapshot) {

        val delta = current.getDate().millis - last.getDate().millis

        val lastData = last.getData()
        val currentData = current.getData()

        // Only compare snapshots taken less than two seconds apart
        if (delta < 2000)
        {
            // Only keys present in both snapshots are diffed, and the current entry must show some
            // bytes. Each delta is a counter difference: for example, 10_000 then 12_500 bytes in
            // gives 2_500 over delta millis.
            currentData
                .filterKeys { lastData.containsKey(it) }
                .filterValues { (it.bytesIn > 0) || (it.bytesOut > 0) }
                .mapValues {
                    val lastEntry = lastData[it.key]
                    lastEntry?.let { last ->

                        AppUsageDelta(
                            appName = last.appName,
                            appPackage = last.appPackage,
                            bytesIn = it.value.bytesIn - last.bytesIn,
                            bytesOut = it.value.bytesOut - last.bytesOut,
                            date = current.getDate(),
                            durationMillis = delta
                        )

                    } ?: run {
                        null
                    }
                }
                .let {
                    // Only positive deltas in this direction survive, so a counter that went down
                    // is dropped. The non-null assertion holds because the filter just dropped
                    // nulls.
                    when (mode) {
                        TrafficDirection.Download -> {
                            it
                                .filterValues { delta -> delta != null && delta.getBytesIn() > 0L }
                                .mapValues { delta -> delta.value!! }
                        }
                        TrafficDirection.Upload -> {
                            it
                                .filterValues { delta -> delta != null && delta.getBytesOut() > 0L }
                                .mapValues { delta -> delta.value!! }
                        }
                    }
                }
                .let {
                    // accumulate runs even when the map is empty, which still advances every
                    // tracker's count.
                    getSession(mode)?.accumulate(it)
                    StatsManager.updateAppThroughput(it)
                }
        }
    }

    private fun createSnapshot(connection: ConnectivityType): DataSnapshot? {

        // WIFI traffic comes from getTrafficByUid. The mobile-like types come from getUsageByUid.
        return when (connection) {
            ConnectivityType.WIFI -> {
                DataSnapshot(
                    WeplanDateUtils.now(),
                    connection,
                    appUsageSnapshotGetter.trafficByUid
                )
            }
            ConnectivityType.MOBILE, ConnectivityType.ROAMING, ConnectivityType.TETHERING -> {
                DataSnapshot(
                    WeplanDateUtils.now(),
                    connection,
                    appUsageSnapshotGetter.usageByUid
                )
            }
            ConnectivityType.UNKNOWN -> {
                null
            }
        }
    }

    private fun onServiceState(status: NetworkStatus) {

        // Both ACTIVE and INACTIVE flush and close both sessions. Other statuses leave the
        // sessions running.
        when (status) {
            NetworkStatus.ACTIVE -> {
                refreshThroughput()
            }
            NetworkStatus.INACTIVE -> {
                refreshThroughput()
            }
            else -> {}
        }
    }

    private fun refreshThroughput() {

        // With no known connection, UNKNOWN is used when resolving the fallback settings.
        val connection = getConnectionStatusGetter().currentData ?: ConnectivityType.UNKNOWN
        val network = getMultiSimNetworkGetter().find(sdkSubscription)?.getNetwork()
            ?: TelephonyNetworkType.NETWORK_TYPE_UNKNOWN

        rotateSession(TrafficDirection.Download, connection, network)
        rotateSession(TrafficDirection.Upload, connection, network)
    }

    private fun AppThroughputTracker.meetsThreshold(settings: SessionSettings, direction: TrafficDirection) =
        when (direction) {
            TrafficDirection.Download -> meetsDownloadThreshold(settings)
            TrafficDirection.Upload -> meetsUploadThreshold(settings)
        }

    /**
     * A tracker passes only if its peak is strictly above the per-interval threshold and its total
     * is at least the session minimum. For example, with a threshold of 1000 and a minimum of
     * 5000, a peak of 1200 and a history of [1200, 900, 3000] passes with a sum of 5100.
     */
    private fun AppThroughputTracker.meetsDownloadThreshold(settings: SessionSettings): Boolean {
        return (getPeakRecord().getBytesIn() > settings.thresholdDownloadBytes)
                && (getByteHistory().sum() >= settings.minTotaDownloadBytes)
    }

    private fun AppThroughputTracker.meetsUploadThreshold(settings: SessionSettings): Boolean {
        return (getPeakRecord().getBytesOut() > settings.thresholdUploadBytes)
                && (getByteHistory().sum() >= settings.minTotaUploadBytes)
    }

    enum class TrafficDirection {
        Download, Upload
    }

}
