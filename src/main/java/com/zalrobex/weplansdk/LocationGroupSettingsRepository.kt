/*
 * Caches the location-group configuration and applies it to mobility sessions on their way in and
 * out of the data source. The cache is filled either by a background load at construction or
 * lazily by the first `getConfig` call. Saved snapshots and ranges read back are wrapped so their
 * Wi-Fi samples are filtered by the current settings, while every other member delegates to the
 * wrapped session.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.async.doAsync

class LocationGroupSettingsRepository(
    private val locationGroupDataSource: LocationGroupDataSource<ExtendedMobilitySession>,
    private val locationGroupSettingsDataSource: LocationGroupSettingsDataSource<out LocationGroupConfig>
): BaseKpiRepository<MobilitySession, ExtendedMobilitySession>(locationGroupDataSource), LocationGroupKpiRepository {

    private var cachedSettings: LocationGroupConfig? = null

    init {
        doAsync {
            val settings = locationGroupSettingsDataSource.get()
            // The null check keeps a config set through `setConfig` during the background load
            // from being overwritten by the stored value.
            if (cachedSettings == null) updateCachedSettings(settings)
        }
    }

    override fun getConfig(): LocationGroupConfig {
        // On a cache miss, this loads synchronously on the caller's thread and caches the result.
        return cachedSettings ?: locationGroupSettingsDataSource.get().apply {
            updateCachedSettings(this)
        }
    }

    override fun getByRange(startTimeInMillis: Long, endTimeInMillis: Long): List<ExtendedMobilitySession> {
        val settings = getConfig()
        return super.getByRange(startTimeInMillis, endTimeInMillis).map {
            SettingsFilteredLocationGroup(it, settings)
        }
    }

    override fun setConfig(settings: LocationGroupConfig) {
        // The cache is updated right away while persistence runs in the background, so readers see
        // the new config before it is stored.
        doAsync { locationGroupSettingsDataSource.setConfig(settings) }
        cachedSettings = settings
    }

    override fun saveSnapshot(snapshot: MobilitySession, sdkSubscription: SdkSubscription) {
        locationGroupDataSource.notifySession(SettingsFilteredRawData(snapshot, getConfig()), sdkSubscription)
    }

    /**
     * Removes stored sessions whose ids appear in the given list.
     */
    override fun saveAll(data: List<ExtendedMobilitySession>) {
        locationGroupDataSource.removeByIds(data.map { it.id })
    }

    override fun getSettings(): LocationGroupConfig = getConfig()

    override fun setSettings(settings: LocationGroupConfig) = setConfig(settings)

    override val snapshotType: SnapshotType<MobilitySession, ExtendedMobilitySession>
        get() = LocationGroupKpiRepository.LocationGroupKpiRepositoryKt.getRequestQuery(this)

    override val granularity: AggregationGranularity
        get() = LocationGroupKpiRepository.LocationGroupKpiRepositoryKt.getPolicy(this)

    override fun defaultSyncPolicy(): CollectionSettings = LocationGroupKpiRepository.LocationGroupKpiRepositoryKt.getSettings(this)

    fun updateCachedSettings(settings: LocationGroupConfig?) {
        cachedSettings = settings
    }

    private class SettingsFilteredRawData(private val rawData: MobilitySession, settings: LocationGroupConfig) : MobilitySession by rawData {
        /**
         * Filtering runs once at construction, so later config changes do not affect an already
         * wrapped session.
         */
        private val filteredSamples: List<WifiScanData> =
            WifiSignalFilter.filterWifiSignals(rawData.samples, settings) as List<WifiScanData>
        override fun getSamples(): List<WifiScanData> = filteredSamples
    }

    private class SettingsFilteredLocationGroup(private val rawData: ExtendedMobilitySession, settings: LocationGroupConfig) : ExtendedMobilitySession by rawData {
        private val filteredSamples: List<WifiScanData> =
            WifiSignalFilter.filterWifiSignals(rawData.samples, settings) as List<WifiScanData>
        override fun getSamples(): List<WifiScanData> = filteredSamples
    }
}
