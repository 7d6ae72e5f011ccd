package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * Seudo-Aggregator para actualizar el KPI de Screen Detection
 * Necesita tener los valores de 'granularity' y 'aggregationDate'
 * para saber cuál es el singular que debe actualizarse.
 */
class ScreenDataAggregator<SCREEN : ScreenUpdater>(private val screenDataSource: ScreenPresenter<SCREEN>)
    : BaseKpiRepository<DataUsageRecord, DataUsageSummary>(screenDataSource), ScreenUsageRepository {

    /**
     * Read from the KPI settings on every access.
     */
    private val granularityInMinutes: Int get() = snapshotSettings.granularityInMinutes

    override val snapshotType: SnapshotType<DataUsageRecord, DataUsageSummary> get() = ScreenUsageRepository.Defaults.getKpi(this)

    override val granularity: AggregationGranularity get() = ScreenUsageRepository.Defaults.getGenerationPolicy(this)

    private fun updateScreen(screen: SCREEN, snapshot: DataUsageRecord) {
        screen.setIntValue(snapshot.count)
        screen.setEndTime(snapshot.totalDuration)
        // The min and max only widen. Each record keeps the shortest and longest totalDuration
        // seen.
        if (snapshot.totalDuration < screen.bytesIn) {
            screen.setLongValue(snapshot.totalDuration)
        }

        if (snapshot.totalDuration > screen.bytesOut) {
            screen.setStartTime(snapshot.totalDuration)
        }
    }

    private fun getLocalAggregationDate(date: WeplanDate): WeplanDate {
        return snapshotSettings.getAggregationDate(date).toLocalDate()
    }

    override fun saveSnapshot(snapshot: DataUsageRecord, sdkSubscription: SdkSubscription) {

        val localAggregationDate = getLocalAggregationDate(snapshot.getDate())

        // Read once, so finding and creating a screen use the same granularity even if the
        // settings change mid-call.
        val currentGranularity = granularityInMinutes

        // Check if already exists a granularity attached
        // If screen is null, save it, otherwise update!
        screenDataSource.findScreen(snapshot, sdkSubscription, localAggregationDate, currentGranularity)?.also { screen ->
            updateScreen(screen, snapshot)
            screenDataSource.saveKpi(screen)
        } ?: let {
            // Reached only when no screen matches this date, subscription and granularity.
            screenDataSource.saveSnapshot(localAggregationDate, sdkSubscription, snapshot, currentGranularity)
        }
    }
}
