/*
 * Keeps per-app cellular traffic records: saveSnapshot splits one app usage sample by its roaming,
 * background and foreground flags into data-source writes, while getByRange reads stored cell
 * events back, groups them by a composite cell key and wraps each group in a summary. Two settings
 * live in mutable fields, the aggregation granularity and the collection settings, and each falls
 * back to a helper-supplied default until it is set. setSnapshotSettings and setSettings must
 * therefore run before saving or reading if the defaults are not wanted. isSyncable combines the
 * last stored date, the granularity and an hourly delay supplied through a lambda.
 */
package com.zalrobex.weplansdk

import com.zalrobex.weplansdk.AppCellTrafficKpiRepository.AppCellTrafficKpiRepositoryHelper
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger

internal class AppCellTrafficManager(
    private val appCellTrafficDataSource: AppCellTrafficDataSource<CellEvent>,
    private val getDelayInHours: () -> Int
) : AppCellTrafficKpiRepository {

    /**
     * Null until setSnapshotSettings is called; getSnapshotSettings then falls back to
     * granularity.
     */
    private var generationPolicy: AggregationGranularity? = null
    /**
     * Null until setSettings is called; getSyncPolicy then falls back to defaultSyncPolicy.
     */
    private var kpiSyncPolicy: CollectionSettings? = null

    /**
     * Joins four SIM fields with underscores, e.g. device d1, operator 21401, subscriber s9 and
     * network 21401 give d1_21401_s9_21401; this string forms the tail of the cell grouping key.
     */
    private fun buildNetworkKey(c: SimConnectionStatus): String =
        "${c.deviceId}_${c.simOperator}_${c.subscriberId}_${c.networkOperator}"

    /**
     * Grouping key for getByRange: two events fall into one group only if SDK version, cell id,
     * plan id, connection, network code, exact date in millis and network key all match, so events
     * one millisecond apart stay in separate groups.
     */
    private fun buildCellKey(c: CellEvent): String =
        "${c.getSdkVersion()}_${c.getCellId()}_${c.getRelationLinePlanId()}_${c.getConnection()}_${c.getNetworkCode()}_${c.getDate().millis}_${buildNetworkKey(c.simConnectionStatus)}"

    private fun addTrafficByConnection(snapshot: TrafficSnapshot, consumption: AppUsageStats, sdkSubscription: SdkSubscription) {
        // The snapshot start is mapped to its aggregation bucket and then truncated to midnight,
        // so every bucket of one day passes the same date value to the data source.
        val aggregationDate = getSnapshotSettings().getAggregationDate(snapshot.startDate).toLocalDate().withTimeAtStartOfDay()
        val granularityInMinutes = getSnapshotSettings().granularityInMinutes

        // The three flags are checked independently, so one usage sample can produce zero, one,
        // two or three writes, and with no flag set nothing is stored.
        if (consumption.isRoaming) {
            val roamingConsumption = appCellTrafficDataSource.buildSnapshot(consumption.uid, aggregationDate.millis, granularityInMinutes, snapshot, ConnectivityType.WIFI, sdkSubscription)
            addConsumption(roamingConsumption, snapshot, aggregationDate, consumption, consumption.mobileTxBytes, consumption.mobileTxPackets, granularityInMinutes, snapshot.duration, sdkSubscription)
        }

        if (consumption.isBackground) {
            val backgroundCellConsumption = appCellTrafficDataSource.buildSnapshot(consumption.uid, aggregationDate.millis, granularityInMinutes, snapshot, ConnectivityType.MOBILE, sdkSubscription)
            addConsumption(backgroundCellConsumption, snapshot, aggregationDate, consumption, consumption.mobileRxBytes, consumption.wifiRxPackets, granularityInMinutes, snapshot.duration, sdkSubscription)
        }

        if (consumption.isForeground) {
            val foregroundCellConsumption = appCellTrafficDataSource.buildSnapshot(consumption.uid, aggregationDate.millis, granularityInMinutes, snapshot, ConnectivityType.ROAMING, sdkSubscription)
            addConsumption(foregroundCellConsumption, snapshot, aggregationDate, consumption, consumption.mobileRxPackets, consumption.wifiTxBytes, granularityInMinutes, snapshot.duration, sdkSubscription)
        }
    }

    /**
     * A null cellEvent means buildSnapshot returned no event, and the raw traffic is saved with
     * the aggregation date and granularity. Otherwise the byte counts and duration are attached to
     * the built event together with the snapshot's provider IP info.
     */
    private fun addConsumption(cellEvent: CellEvent?, snapshot: TrafficSnapshot, aggregationDate: WeplanDate, consumption: AppUsageStats, inBytes: Long, outBytes: Long, granularityInMinutes: Int, duration: Long, sdkSubscription: SdkSubscription) {
        Logger.tag("TrafficDebug").info("AppCellTraffic. Add consumption -> In: $inBytes, out: $outBytes")
        when {
            cellEvent == null -> appCellTrafficDataSource.saveTraffic(snapshot, aggregationDate, consumption, inBytes, outBytes, granularityInMinutes, sdkSubscription)
            else -> appCellTrafficDataSource.saveSnapshot(cellEvent, inBytes, outBytes, duration, snapshot.providerIpInfo)
        }
    }

    private fun removeContainers(container: List<DataListWrapper<CellEvent>>) {
        container.forEach {
            appCellTrafficDataSource.saveAll(it.dataList)
        }
    }

    /**
     * Fetches events between min and max, capped at itemLimit, groups them by buildCellKey into a
     * HashMap and applies limit with collectionLimit before wrapping each group in an
     * AppCellTrafficSummary. HashMap iteration order is unspecified, so which groups survive the
     * limit is not tied to time order.
     */
    override fun getByRange(min: Long, max: Long): List<CellTrafficInfo> {

        val policy = getSyncPolicy()
        return appCellTrafficDataSource.getKpisBetween(min, max, policy.itemLimit.toLong())
            .groupByTo(HashMap()) { buildCellKey(it) }
            .map { DataListWrapper(it.value) }
            .limit(policy.collectionLimit).map { AppCellTrafficSummary(it) }
    }
    override fun setSnapshotSettings(generationPolicy: AggregationGranularity) {
        this.generationPolicy = generationPolicy
    }

    override fun setSettings(kpiSyncPolicy: CollectionSettings) {
        this.kpiSyncPolicy = kpiSyncPolicy
    }

    /**
     * Computed by the helper on every call; nothing is cached here.
     */
    override fun defaultSyncPolicy(): CollectionSettings {
        return AppCellTrafficKpiRepository.AppCellTrafficKpiRepositoryHelper.getCollectionSettings(this)
    }

    override val granularity: AggregationGranularity
        get() = AppCellTrafficKpiRepository.AppCellTrafficKpiRepositoryHelper.getIndoorKpiSettings(this)

    override fun saveSnapshot(snapshot: AppCellTrafficSnapshot, sdkSubscription: SdkSubscription) {
        addTrafficByConnection(snapshot.getCell(), snapshot.getAppUsage(), sdkSubscription)
    }

    override fun getAll(): List<CellTrafficInfo> {
        return AppCellTrafficKpiRepository.AppCellTrafficKpiRepositoryHelper.getDefaultCellTraffic(this)
    }

    override fun saveAll(data: List<CellTrafficInfo>) {
        removeContainers(data.map { it.getCellsSnapshot() })
    }

    /**
     * Example: syncDateOrNow 10:00, granularity 15 min and a 2 h delay make this true only after 12:15.
     */
    override fun isSyncable(): Boolean {
        // The delay lambda is invoked on each check, so a changed delay applies at once; the base
        // date comes from the helper through getSyncDateOrNow.
        return getSyncDateOrNow()
            .plusMinutes(getSnapshotSettings().granularityInMinutes)
            .plusHours(getDelayInHours.invoke())
            .isBeforeNow()
    }

    /**
     * A policy stored by setSettings wins; otherwise the default is rebuilt on each call.
     */
    override fun getSyncPolicy(): CollectionSettings = kpiSyncPolicy ?: defaultSyncPolicy()

    /**
     * Date of the last record the data source returns, or null when it returns none.
     */
    override fun getSyncDate(): WeplanDate? {
        return appCellTrafficDataSource.getLast()?.getDate()
    }

    override val snapshotType: SnapshotType<AppCellTrafficSnapshot, CellTrafficInfo> get() = AppCellTrafficKpiRepository.AppCellTrafficKpiRepositoryHelper.getDefaultSummaryMapper(this)

    /**
     * This is the granularity set through setSnapshotSettings, else the helper default from
     * granularity. It drives both the bucket dates in addTrafficByConnection and the window in
     * isSyncable.
     */
    override fun getSnapshotSettings(): AggregationGranularity = generationPolicy ?: granularity

    override fun getSyncDateOrNow(): WeplanDate = AppCellTrafficKpiRepository.AppCellTrafficKpiRepositoryHelper.getDefaultSyncDateOrNow(this)

    /**
     * Wraps one group of cell events; the two lookups below are evaluated once, when the summary
     * is created, and reused by every getter.
     */
    private class AppCellTrafficSummary(private val container: DataListWrapper<CellEvent>) : CellTrafficInfo {

        // First cell that carries an identity; source of the cell-level fields
        private val firstCell = container.dataList.firstOrNull { it.getCellIdentity() != null }
        // First cell with a positive MNC; source of the operator-level fields
        private val activeCell = container.dataList.firstOrNull { it.getNetworkCode() > 0 }

        override fun getCells(): List<CellEvent> {
            return container.dataList
        }

        override fun getCellsSnapshot(): DataListWrapper<CellEvent> {
            return container
        }

        override fun getCellId(): Long {
            // Falls back to Int.MAX_VALUE widened to Long, 2147483647, when no event has an
            // identity, which includes an empty group.
            return firstCell?.getCellId() ?: Int.MAX_VALUE.toLong()
        }

        override fun getCellIdentity(): SdkCellIdentity? {
            return firstCell?.getCellIdentity()
        }

        override fun getRelationLinePlanId(): Int {
            return firstCell?.getRelationLinePlanId() ?: 0
        }

        override fun getSdkVersionName(): String {
            // Derived by the CellTrafficInfo helper from this summary rather than from a stored
            // field.
            return CellTrafficInfo.CellTrafficInfoHelper.getCellPlanName(this)
        }

        override fun getPlmn(): String {
            return activeCell?.getSimId() ?: "Unknown"
        }

        override fun getMcc(): Int {
            return firstCell?.getCellSignal() ?: 0
        }

        override fun getMnc(): Int {
            return activeCell?.getNetworkCode() ?: 0
        }

        override fun getSdkVersionCode(): Int {
            return CellTrafficInfo.CellTrafficInfoHelper.getCellPlanId(this)
        }

        override fun getOperatorName(): String {
            return activeCell?.getSimOperator() ?: ""
        }

        override fun getNetworkName(): String {
            return activeCell?.getSimCountry() ?: ""
        }

        override fun getSimConnectionStatus(): SimConnectionStatus {
            // Taken from the identity-bearing event, not the event used by getMnc and
            // getOperatorName, so these values can come from different events of one group.
            return firstCell?.simConnectionStatus ?: SimConnectionStatus.EmptySimConnectionStatus
        }

        override fun getSignalSource(): ConnectivityType {
            return firstCell?.getConnection() ?: ConnectivityType.UNKNOWN
        }

        override fun getNetworkType(): CellNetworkType {
            return firstCell?.getNetworkGeneration() ?: CellNetworkType.UNKNOWN
        }

        override fun getTimestamp(): WeplanDate {
            // Three-step fallback: the date of the first identity-bearing event, else the date of
            // the first event of any kind, else the current time for an empty group, so the result
            // is never null.
            return firstCell?.getDate() ?: container.dataList.firstOrNull()?.getDate() ?: WeplanDateUtils.now()
        }
    }
}
