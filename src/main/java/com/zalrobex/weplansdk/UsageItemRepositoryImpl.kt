package com.zalrobex.weplansdk

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * App stats KPI: the app usage (time in foreground) of each app, read from the system usage stats
 * per day, week and month since the last sent date of each interval. Nothing is stored: the items
 * are read again until they are sent, and saveAll marks them as sent by moving the sent dates.
 */
class UsageItemRepositoryImpl(
    private val context: Context,
    private val sessionRepository: SdkAccountRepository,
    private val simDetector: ResultStream<CombinedTrigger>,
    private val telephonyRepository: TelephonyRepository,
    private val appEventRepository: AppTimeUsageRepository,
    private val appStatsLocalRepository: AppStatsDateRepository
) : CrudRepository<Unit, UsageDataItem> {

    override val snapshotType: SnapshotType<Unit, UsageDataItem> = SnapshotType.AppStatsType
    override val granularity: AggregationGranularity = AggregationGranularity.DailyGranularity.instance

    private var generationPolicy: AggregationGranularity? = null
    private var syncPolicy: CollectionSettings? = null

    fun getKpiSettings(): AggregationGranularity = getSnapshotSettings()

    override fun saveSnapshot(snapshot: Unit, simInfo: SdkSubscription) {
        // The usage stats are kept by the system, there is no snapshot to save
    }

    override fun setSnapshotSettings(plainDeserializedEvent: AggregationGranularity) {
        generationPolicy = plainDeserializedEvent
    }

    override fun getSnapshotSettings(): AggregationGranularity = generationPolicy ?: granularity

    override fun setSettings(collectionSettings: CollectionSettings) {
        syncPolicy = collectionSettings
    }

    override fun getSyncPolicy(): CollectionSettings = syncPolicy ?: defaultSyncPolicy()

    override fun getSyncDate(): WeplanDate? = appStatsLocalRepository.getUsageDailySentDate()

    override fun getSyncDateOrNow(): WeplanDate = SyncStatus.SyncDateUtils.getDateOrNow(this)

    override fun getByRange(from: Long, to: Long): List<UsageDataItem> {
        val settings = appStatsLocalRepository.settings
        val now = WeplanDateUtils.now()
        return getUsage(
            AppUsageStatsProvider.UsageInterval.Daily,
            TimeRangeRepository.IntervalType.INTERVAL_DAILY,
            latest(appStatsLocalRepository.getUsageDailySentDate(), now.minusDays(settings.getUsageMaxDays())),
            now
        ) + getUsage(
            AppUsageStatsProvider.UsageInterval.Weekly,
            TimeRangeRepository.IntervalType.INTERVAL_WEEKLY,
            latest(appStatsLocalRepository.getUsageWeeklySentDate(), now.minusDays(settings.getUsageMaxWeeks() * 7)),
            now
        ) + getUsage(
            AppUsageStatsProvider.UsageInterval.Monthly,
            TimeRangeRepository.IntervalType.INTERVAL_MONTH,
            latest(appStatsLocalRepository.getUsageMonthlySentDate(), now.minusMonths(settings.getUsageMaxMonths())),
            now
        )
    }

    override fun saveAll(list: List<UsageDataItem>) {
        // Sent items: each interval's sent date moves to the end of the latest item sent
        fun lastSent(interval: AppUsageStatsProvider.UsageInterval, current: WeplanDate): WeplanDate =
            list.filter { it.aggregation == interval }.maxByOrNull { it.endDate.millis }?.endDate
                ?.let { latest(it, current) } ?: current

        appStatsLocalRepository.setDateRange(
            appStatsLocalRepository.getDataDailySentDate(),
            lastSent(AppUsageStatsProvider.UsageInterval.Daily, appStatsLocalRepository.getUsageDailySentDate()),
            lastSent(AppUsageStatsProvider.UsageInterval.Weekly, appStatsLocalRepository.getUsageWeeklySentDate()),
            lastSent(AppUsageStatsProvider.UsageInterval.Monthly, appStatsLocalRepository.getUsageMonthlySentDate())
        )
    }

    private fun latest(first: WeplanDate, second: WeplanDate): WeplanDate =
        if (first.millis >= second.millis) first else second

    private fun getUsage(
        aggregation: AppUsageStatsProvider.UsageInterval,
        intervalType: TimeRangeRepository.IntervalType,
        start: WeplanDate,
        end: WeplanDate
    ): List<UsageDataItem> {
        if (start.millis >= end.millis) return emptyList()
        val idRelationLinePlan = sessionRepository.getSdkAccount().defaultSubscription.relationLinePlanId
        // A bucket that ends at the sent date was sent: the usage stats also list the buckets that touch the range
        return appEventRepository.getUsageMap(intervalType, start.millis, end.millis)
            .filterValues { it.endDate.millis > start.millis }.map { (appPackage, timeRange) ->
            AppUsageItem(
                context.packageManager,
                idRelationLinePlan,
                aggregation,
                appPackage,
                timeRange
            )
        }
    }

    private class AppUsageItem(
        packageManager: PackageManager,
        override val idRelationLinePlan: Int,
        override val aggregation: AppUsageStatsProvider.UsageInterval,
        override val appPackage: String,
        timeRange: TimeRange
    ) : UsageDataItem {

        private val applicationInfo: ApplicationInfo? = try {
            packageManager.getApplicationInfo(appPackage, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

        override val startDate: WeplanDate = timeRange.startDate
        override val endDate: WeplanDate = timeRange.endDate
        override val type: AppUsageStatsProvider.UsageType = AppUsageStatsProvider.UsageType.Usage
        override val uid: Int = applicationInfo?.uid ?: -1
        override val appName: String =
            applicationInfo?.let { packageManager.getApplicationLabel(it).toString() } ?: appPackage
        override val installType: AppInfoReadable.AppType = when {
            applicationInfo == null -> AppInfoReadable.AppType.UNKNOWN
            applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 -> AppInfoReadable.AppType.PREINSTALLED
            else -> AppInfoReadable.AppType.USER
        }
        override val data: UsageDataItem.ItemData? = null
        override val usage: UsageDataItem.UsageDetailInfo = object : UsageDataItem.UsageDetailInfo {
            override val totalTimeInForeground: Long = timeRange.elapsedMillis
            override val launches: Long? = null
            override val lastTimeUsed: WeplanDate = timeRange.lastUpdate ?: timeRange.endDate
            override val timeVisible: Long? = null
            override val timeInForeground: Long? = timeRange.elapsedMillis
            override val lastTimeForegroundService: WeplanDate? = null
        }
    }
}
