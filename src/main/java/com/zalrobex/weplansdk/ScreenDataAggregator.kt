package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

/**
 * Seudo-Aggregator para actualizar el KPI de Screen Detection
 * Necesita tener los valores de 'granularity' y 'aggregationDate'
 * para saber cuál es el singular que debe actualizarse.
 */
class ScreenDataAggregator<SCREEN : ScreenUpdater>(private val screenDataSource: ScreenPresenter<SCREEN>)
    : BaseKpiRepository<DataUsageRecord, DataUsageSummary>(screenDataSource), DataUsageRepository {

    /**
     * Read from the KPI settings on every access.
     */
    private val granularity: Int get() = getKpiSettings().granularityInMinutes

    private fun updateScreen(screen: SCREEN, snapshot: DataUsageRecord) {
        screen.screenUsage = snapshot.screenUsage
        screen.endTimeInMillis = snapshot.totalDuration
        // The min and max only widen. Each record keeps the shortest and longest totalDuration
        // seen.
        if (snapshot.totalDuration < screen.minDuration) {
            screen.minDuration = snapshot.totalDuration
        }

        if (snapshot.totalDuration > screen.maxDuration) {
            screen.maxDuration = snapshot.totalDuration
        }
    }

    private fun getLocalAggregationDate(date: WeplanDate): WeplanDate {
        return getKpiSettings().getAggregationDate(date).toLocalDate()
    }

    override fun onSnapshot(snapshot: DataUsageRecord, sdkSubscription: SdkSubscription) {

        val localAggregationDate = getLocalAggregationDate(snapshot.getDate())

        // Read once, so finding and creating a screen use the same granularity even if the
        // settings change mid-call.
        val currentGranularity = granularity

        // Check if already exists a granularity attached
        // If screen is null, save it, otherwise update!
        screenDataSource.findScreen(snapshot, sdkSubscription, localAggregationDate, currentGranularity)?.also { screen ->
            updateScreen(screen, snapshot)
            screenDataSource.saveKpi(screen)
        } ?: let {
            // Reached only when no screen matches this date, subscription and granularity.
            screenDataSource.createScreen(localAggregationDate, sdkSubscription, snapshot, currentGranularity)
        }
    }
}
