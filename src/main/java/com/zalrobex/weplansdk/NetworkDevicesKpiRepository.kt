/*
 * Adapts a traffic KPI data source and a settings holder to the network-snapshot repository. The
 * snapshot type, granularity and default sync policy come from NetworkSnapshotRepository.Defaults.
 * Snapshots pass straight to the data source, and schedule-settings reads and writes go to the
 * injected holder.
 */
package com.zalrobex.weplansdk

class NetworkDevicesKpiRepository(
    private val dataSource: TrafficKpiRepository<SampleCounter>,
    private val networkDevicesKpiSettingsRepository: NetworkDevicesKpiSettingsHolder
) : BaseKpiRepository<NetworkDevicesInfo, SampleCounter>(dataSource),
    NetworkSnapshotRepository,
    NetworkDevicesKpiSettingsHolder {

    override val snapshotType: SnapshotType<NetworkDevicesInfo, SampleCounter>
        get() = NetworkSnapshotRepository.Defaults.getKpi(this)

    override val granularity: AggregationGranularity
        get() = NetworkSnapshotRepository.Defaults.getGenerationPolicy(this)

    override fun defaultSyncPolicy(): CollectionSettings = NetworkSnapshotRepository.Defaults.getCollectionSettings(this)

    override fun saveSnapshot(snapshot: NetworkDevicesInfo, sdkSubscription: SdkSubscription) {
        dataSource.saveData(snapshot, sdkSubscription)
    }

    override fun getSettings(): ScheduleConfig = networkDevicesKpiSettingsRepository.getSettings()

    override fun setSettings(settings: ScheduleConfig) {
        networkDevicesKpiSettingsRepository.setSettings(settings)
    }
}
