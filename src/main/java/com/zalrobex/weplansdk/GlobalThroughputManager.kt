package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.weplansdk.AppThroughputSensor.TrafficDirection
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import org.nield.kotlinstatistics.median
import org.nield.kotlinstatistics.standardDeviation

/**
 * The whole-device counterpart of AppThroughputSensor: the same download and upload sessions, fed
 * with the device's total traffic counters instead of the per-uid ones. A session that passes its
 * thresholds gives one GlobalThroughputSnapshot, with the context of its peak interval.
 */
internal class GlobalThroughputManager(
    context: Context,
    private val sdkSubscription: SdkSubscription,
    private val telephonyRepository: TelephonyRepository,
    private val trafficCounter: TrafficCounter = DeviceTrafficCounter()
) : KpiSnapshotSource<GlobalThroughputSnapshot> {

    private var downloadSession: Session? = null
    private var uploadSession: Session? = null

    private var lastDownloadSnapshot: DataSnapshot? = null
    private var lastUploadSnapshot: DataSnapshot? = null

    private val profiledLocationGetter = lazy {
        context.getEventDetectorProvider().getSimDetector()
    }
    private val dataConnectivityGetter = lazy {
        context.getEventDetectorProvider().getDefaultDetector()
    }
    private val connectionStatusGetter = lazy {
        context.getEventDetectorProvider().getNetworkDetector()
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
    private val appTimeUsageRepo = lazy {
        context.getRepositoryProvider().appTimeUsageRepository
    }

    // Used until a session resolves its own settings
    private var settings: SessionSettings = SessionSettings.DefaultSettings

    private val snapshotListeners: MutableList<KpiSnapshotSource.SnapshotListener<GlobalThroughputSnapshot>> = mutableListOf()

    /**
     * One session in one direction, on one connection and radio network. It keeps the bytes of
     * every interval and the context of the interval with the most bytes.
     */
    private inner class Session(
        val mode: TrafficDirection,
        val connection: ConnectivityType,
        val network: TelephonyNetworkType,
        val settings: SessionSettings
    ) {
        var invalidEventCount: Int = 0
        var snapshotCount: Int = 0
        var peakRecord: ThroughputRecord? = null
            private set
        val byteHistory: MutableList<Long> = mutableListOf()

        /**
         * A delta with no bytes in this direction still adds a 0 to the history. The peak is
         * replaced only on strictly more bytes, so ties keep the earlier record.
         */
        fun accumulate(delta: ThroughputDelta) {
            val bytes = delta.bytesOf(mode).coerceAtLeast(0L)
            if (bytes > (peakRecord?.bytes ?: 0L)) {
                peakRecord = createRecord(delta, bytes, connection)
            }
            byteHistory.add(bytes)
        }

        /**
         * Passes only if the peak is strictly above the per-interval threshold and the total is at
         * least the session minimum.
         */
        fun meetsThreshold(): Boolean {
            val peak = peakRecord?.bytes ?: return false
            return when (mode) {
                TrafficDirection.Download ->
                    peak > settings.thresholdDownloadBytes && byteHistory.sum() >= settings.minTotaDownloadBytes
                TrafficDirection.Upload ->
                    peak > settings.thresholdUploadBytes && byteHistory.sum() >= settings.minTotaUploadBytes
            }
        }

        fun toSessionStats(): SessionStats {
            val values = byteHistory.toList()
            return object : SessionStats {
                override val averageBytes: Double get() = values.average()
                override val maxBytes: Long get() = values.maxOrNull() ?: 0L
                override val medianBytes: Double get() = values.median()
                override val minBytes: Long get() = values.minOrNull() ?: 0L
                override val snapshotCount: Int get() = values.count()
                override val standardDeviationBytes: Double get() = values.standardDeviation()
                override val sumBytes: Long get() = values.sum()

                override fun toString(): String {
                    return "Global Session -> Sum: ${sumBytes}, Avg: ${averageBytes}, Min: ${minBytes}, Max: ${maxBytes}, StDev: ${standardDeviationBytes}, Median: ${medianBytes}, Count: ${snapshotCount}"
                }
            }
        }
    }

    /**
     * The context of one interval, read when the interval became the session's peak.
     */
    private class ThroughputRecord(
        val bytes: Long,
        private val delta: ThroughputDelta,
        private val connection: ConnectivityType,
        private val network: TelephonyNetworkType,
        private val secondaryCell: JsonEvent?,
        private val wifiData: WifiData?,
        private val mobilityStatus: DetectedActivity,
        private val simConnectionStatus: SimConnectionStatus,
        private val dataConnectivityInfo: ConnectivityInfo,
        private val deviceSnapshot: DeviceInfo,
        private val serviceState: ServiceStateSummary,
        private val foregroundPackage: String
    ) {
        fun toSnapshot(session: Session): GlobalThroughputSnapshot {
            val stats = session.toSessionStats()
            return object : GlobalThroughputSnapshot {
                override fun getDate(): WeplanDate = delta.date
                override val dataUsage: WifiData? = wifiData
                override val sessionStats: SessionStats? = stats
                override val primaryCell: SessionSettings = session.settings
                override val secondaryCell: JsonEvent? = this@ThroughputRecord.secondaryCell
                override val connection: ConnectivityType = this@ThroughputRecord.connection
                override val cellInfo: DetectedActivity = mobilityStatus
                override val type: GlobalThroughputSnapshot.Direction = when (session.mode) {
                    TrafficDirection.Download -> GlobalThroughputSnapshot.Direction.Download
                    TrafficDirection.Upload -> GlobalThroughputSnapshot.Direction.Upload
                }
                // The bytes of the peak interval
                override val timestampMillis: Long = bytes
                override val durationMillis: Long = delta.durationMillis
                override val network: TelephonyNetworkType = this@ThroughputRecord.network
                override val serviceState: ServiceStateSummary = this@ThroughputRecord.serviceState
                override val foregroundPackageName: String = foregroundPackage
                override val cellEnvironment: ConnectivityInfo = dataConnectivityInfo
                override val location: DeviceInfo = deviceSnapshot
                override fun getSimConnectionStatus(): SimConnectionStatus = this@ThroughputRecord.simConnectionStatus
            }
        }
    }

    private data class DataSnapshot(
        val date: WeplanDate,
        val bytesIn: Long,
        val bytesOut: Long
    )

    /**
     * The device's bytes between two reads of the counters, and the milliseconds between them.
     */
    private class ThroughputDelta(
        override val bytesIn: Long,
        override val bytesOut: Long,
        val date: WeplanDate,
        val durationMillis: Long
    ) : ThroughputData {
        override val timestamp: Long
            get() = durationMillis

        fun bytesOf(mode: TrafficDirection): Long = when (mode) {
            TrafficDirection.Download -> bytesIn
            TrafficDirection.Upload -> bytesOut
        }
    }

    private fun createRecord(delta: ThroughputDelta, bytes: Long, connection: ConnectivityType): ThroughputRecord {
        return ThroughputRecord(
            bytes = bytes,
            delta = delta,
            connection = connection,
            network = getMultiSimNetworkGetter().find(sdkSubscription)?.getNetwork() ?: TelephonyNetworkType.NETWORK_TYPE_UNKNOWN,
            secondaryCell = telephonyRepository.servingCell?.toCellData(getProfiledLocationGetter().data?.sample),
            wifiData = getWifiDataRepo().data,
            mobilityStatus = getMobilityGetter().currentData ?: DetectedActivity.UNKNOWN,
            simConnectionStatus = getSimConnectionGetter().find(sdkSubscription) ?: SimConnectionStatus.EmptySimConnectionStatus,
            dataConnectivityInfo = getDataConnectivityGetter().data ?: ConnectivityInfo.NoConnectivity,
            deviceSnapshot = getDeviceSnapshotGetter().currentData ?: DeviceInfo.DefaultSnapshot,
            serviceState = getServiceStateGetter().find(sdkSubscription) ?: ServiceStateSummary.UnknownState,
            foregroundPackage = getForegroundPackage(delta.date)
        )
    }

    /**
     * The last app moved to the foreground today, from usage stats. Without usage stats there are
     * no events, and the package stays unknown.
     */
    private fun getForegroundPackage(date: WeplanDate): String {
        return getAppTimeUsageRepo()
            .getSummaryList(date.withTimeAtStartOfDay().millis, date.millis)
            .lastOrNull { it.type == ForegroundMonitor.ProcessEvent.EventType.MOVE_TO_FOREGROUND }
            ?.packageName
            ?: "com.unknown"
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

    override fun addListener(snapshotListener: KpiSnapshotSource.SnapshotListener<GlobalThroughputSnapshot>) {
        if (!snapshotListeners.contains(snapshotListener)) {
            snapshotListeners.add(snapshotListener)
        }
    }

    /**
     * Traffic is only tracked while sdkSubscription.isUnknown(), as in AppThroughputSensor.
     * Otherwise every traffic event flushes and closes both sessions.
     */
    private fun onDataEvent(mode: TrafficDirection, event: NetworkActivitySnapshot) {

        if (sdkSubscription.isUnknown()) {

            val network = getMultiSimNetworkGetter().find(sdkSubscription)?.getNetwork() ?: TelephonyNetworkType.NETWORK_TYPE_UNKNOWN

            if (shouldRotateSession(event, mode, network)) {
                rotateSession(mode, event.connection, network)
            }
            else {

                val exceeded = exceedsThreshold(event, mode)

                if (exceeded) {
                    getSession(mode)?.invalidEventCount = 0
                    if (getSession(mode) == null) {
                        startNewSession(mode, event, network)
                    }
                }

                updateDirection(mode, event.connection)

                getSession(mode)?.apply {
                    if (!exceeded) {
                        invalidEventCount++
                        if (invalidEventCount >= settings.maxInvalidEventsPerSession) {
                            rotateSession(mode, event.connection, network)
                        }
                    }
                    snapshotCount++
                }
            }
        }
        else {
            refreshThroughput()
        }
    }

    private fun shouldRotateSession(event: NetworkActivitySnapshot, mode: TrafficDirection, network: TelephonyNetworkType) =
        getSession(mode)?.let {
            (it.connection != event.connection) || it.network != network || it.snapshotCount >= it.settings.maxSnapshotsPerSession
        } ?: false

    private fun exceedsThreshold(event: NetworkActivitySnapshot, mode: TrafficDirection) = when (mode) {
        TrafficDirection.Download -> event.getBytesIn() > getSettings(mode).thresholdDownloadBytes
        TrafficDirection.Upload -> event.getBytesOut() > getSettings(mode).thresholdUploadBytes
    }

    /**
     * Only WIFI and MOBILE open a session, and only when the settings for the connection resolve.
     */
    private fun startNewSession(mode: TrafficDirection, event: NetworkActivitySnapshot, network: TelephonyNetworkType) {
        if ((event.connection == ConnectivityType.WIFI) || (event.connection == ConnectivityType.MOBILE)) {
            getSessionRepo().resolveEvent(event.connection, network)?.let {
                val session = Session(mode, event.connection, network, it)
                when (mode) {
                    TrafficDirection.Download -> downloadSession = session
                    TrafficDirection.Upload -> uploadSession = session
                }
            }
        }
    }

    /**
     * The session is flushed before the slot is cleared.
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

        getSessionRepo().resolveEvent(connection, network)?.let {
            settings = it
        }
    }

    private fun getSession(mode: TrafficDirection) =
        when (mode) {
            TrafficDirection.Download -> downloadSession
            TrafficDirection.Upload -> uploadSession
        }

    private fun getSettings(mode: TrafficDirection) =
        getSession(mode)?.settings ?: settings

    /**
     * A session that passes its thresholds gives each listener one snapshot; otherwise nothing is
     * sent.
     */
    private fun flushSession(session: Session) {
        val peakRecord = session.peakRecord
        if (peakRecord != null && session.meetsThreshold()) {
            Logger.tag("GlobalThroughput").info("GlobalThroughput ${session.mode} in ${sdkSubscription.getCarrierName()}: ${peakRecord.bytes}bytes")
            val snapshot = peakRecord.toSnapshot(session)
            snapshotListeners.forEach { it.onSnapshot(snapshot, sdkSubscription) }
        }
    }

    /**
     * Download and upload keep separate baselines of the device counters.
     */
    private fun updateDirection(mode: TrafficDirection, connection: ConnectivityType) {

        val current = createSnapshot(connection)
        val last = when (mode) {
            TrafficDirection.Download -> lastDownloadSnapshot
            TrafficDirection.Upload -> lastUploadSnapshot
        }

        // The first read after startup, or after an UNKNOWN connection, only sets the baseline.
        if (last != null && current != null) {
            dispatchDelta(mode, last, current)
        }

        when (mode) {
            TrafficDirection.Download -> lastDownloadSnapshot = current
            TrafficDirection.Upload -> lastUploadSnapshot = current
        }
    }

    private fun dispatchDelta(mode: TrafficDirection, last: DataSnapshot, current: DataSnapshot) {

        val delta = current.date.millis - last.date.millis

        // Only compare snapshots taken less than two seconds apart
        if (delta < 2000) {
            val throughput = ThroughputDelta(
                bytesIn = current.bytesIn - last.bytesIn,
                bytesOut = current.bytesOut - last.bytesOut,
                date = current.date,
                durationMillis = delta
            )
            getSession(mode)?.accumulate(throughput)
            // The overlay gets one update per read, and none when a counter went down
            if (mode == TrafficDirection.Download && throughput.bytesIn >= 0 && throughput.bytesOut >= 0) {
                StatsManager.updateGlobalThroughput(throughput)
            }
        }
    }

    private fun createSnapshot(connection: ConnectivityType): DataSnapshot? {
        return when (connection) {
            ConnectivityType.UNKNOWN -> null
            else -> DataSnapshot(WeplanDateUtils.now(), trafficCounter.bytesIn, trafficCounter.bytesOut)
        }
    }

    private fun onServiceState(status: NetworkStatus) {
        when (status) {
            NetworkStatus.ACTIVE, NetworkStatus.INACTIVE -> refreshThroughput()
            else -> {}
        }
    }

    private fun refreshThroughput() {
        val connection = getConnectionStatusGetter().currentData ?: ConnectivityType.UNKNOWN
        val network = getMultiSimNetworkGetter().find(sdkSubscription)?.getNetwork()
            ?: TelephonyNetworkType.NETWORK_TYPE_UNKNOWN

        rotateSession(TrafficDirection.Download, connection, network)
        rotateSession(TrafficDirection.Upload, connection, network)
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

    private fun getSessionRepo(): ThroughputSettingsRepository =
        sessionRepo.value

    private fun getWifiDataRepo(): WifiDataRepository =
        wifiDataRepo.value

    private fun getAppTimeUsageRepo(): AppTimeUsageRepository =
        appTimeUsageRepo.value
}
