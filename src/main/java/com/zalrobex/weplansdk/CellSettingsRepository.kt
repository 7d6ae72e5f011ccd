/*
 * Reads and writes network settings through a lazily filled cache backed by a model holder, and
 * saves location-cell samples to an entity store. It also decides whether a sample may be applied,
 * based on a per-cell ban time. Settings reads try the cache, then the holder, then a default,
 * while writes go to the holder and the cache together.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate

internal class CellSettingsRepository(
    private val locationCellDataSource: EntityStore<CellEntity>,
    private val localSettingsDataSource: ModelHolder<NetworkSettings>,
) : BaseKpiRepository<LocationCellSample, CellEntity>(locationCellDataSource),
    LocationCellKpiRepository {

    private var cachedSettings: NetworkSettings? = null

    /**
     * The default is returned without being cached, so each call reloads from the holder until a
     * stored model appears.
     */
    override fun getConfig(): NetworkSettings =
        (cachedSettings ?: localSettingsDataSource.get()?.also { cachedSettings = it })
            ?: NetworkSettings.DefaultNetworkSettings

    override fun setConfig(settings: NetworkSettings) {
        localSettingsDataSource.setModel(settings)
        cachedSettings = settings
    }

    override fun getSettings(): NetworkSettings = getConfig()

    override fun setSettings(settings: NetworkSettings) = setConfig(settings)

    override val snapshotType: SnapshotType<LocationCellSample, CellEntity>
        get() = LocationCellKpiRepository.LocationCellKpiRepositoryDefaults.getRepositoryFactory(this)

    override val granularity: AggregationGranularity
        get() = LocationCellKpiRepository.LocationCellKpiRepositoryDefaults.getDataSource(this)

    override fun saveSnapshot(snapshot: LocationCellSample, sdkSubscription: SdkSubscription) {
        locationCellDataSource.saveEvent(snapshot, sdkSubscription)
    }

    override fun canApply(
        sdkSubscription: SdkSubscription,
        snapshot: LocationCellSample,
        settings: NetworkSettings
    ): Boolean {
        // A ban time of zero or below turns the check off, so the sample is applied.
        val banTime = settings.cellBanTime.toInt()

        if (banTime <= 0) {
            return true
        }

        val cellId = snapshot.secondaryCellSignal?.cellId ?: Cell.UnknownCell.cellId
        // The entity covers the aggregation window that starts at the snapshot's aggregated date
        // and lasts granularityInMinutes. Its date plus banTime is when the ban ends, and a null
        // entity or date lets the sample through.
        val date: WeplanDate =
            snapshotSettings.getAggregationDate(snapshot.getDate()).toLocalDate().let {
                val granularity = snapshotSettings.granularityInMinutes
                it.millis.let { startedAt ->
                    locationCellDataSource.createEntity(
                        sdkSubscription, startedAt, it.plusMinutes(granularity).millis,
                        cellId, snapshot.callName
                    )
                        ?.getDate()?.plusMillis(banTime)
                }
            } ?: return true

        // Example: an entity date of 10:00 with banTime 600000 ms ends the ban at 10:10, and
        // before then this returns false.
        return date.isBeforeNow()
    }
}
