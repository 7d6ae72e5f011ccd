/*
 * Saves throughput snapshots through the throughput data source and looks up session settings for
 * each connection and network type. It keeps the ProfileProvider from the settings source in a
 * cache, loads it on first use and drops it when settings change or the counter resets.
 */
package com.zalrobex.weplansdk

class ThroughputRepository(
    private val throughputDataSource: ThroughputListener<ThroughputSample>,
    private val settingsDataSource: SettingsProvider<ProfileProvider>,
    preferencesManager: PreferenceStore
): BaseKpiRepository<GlobalThroughputSnapshot, ThroughputSample>(throughputDataSource), CounterRepository {

    /**
     * Null means the next resolveEvent reads the settings again from settingsDataSource.
     */
    private var cachedSettings: ProfileProvider? = null

    override val snapshotType: SnapshotType<GlobalThroughputSnapshot, ThroughputSample>
        get() = CounterRepository.CounterRepositoryKt.getRequestQuery(this)

    override val granularity: AggregationGranularity
        get() = CounterRepository.CounterRepositoryKt.getPolicy(this)

    override fun defaultSyncPolicy(): CollectionSettings = CounterRepository.CounterRepositoryKt.getSettings(this)

    override fun saveSnapshot(
        snapshot: GlobalThroughputSnapshot,
        sdkSubscription: SdkSubscription
    ) {
        throughputDataSource.onThroughput(snapshot, sdkSubscription)
    }

    override fun resolveEvent(connection: ConnectivityType, network: TelephonyNetworkType): SessionSettings? {
        // The first lookup loads and caches the provider, and later lookups reuse it until the
        // cache is cleared.
        return (cachedSettings
            ?: settingsDataSource.get().also {
                cachedSettings = it
            }).get(connection, network)
    }

    override fun updateSettings(profileThroughputSettings: ProfileProvider) {
        // The cache is cleared so that the next lookup reads the settings just stored, not the old
        // provider.
        cachedSettings = null
        settingsDataSource.setSettings(profileThroughputSettings)
    }

    override fun resetCounter() {
        cachedSettings = null
    }

}
