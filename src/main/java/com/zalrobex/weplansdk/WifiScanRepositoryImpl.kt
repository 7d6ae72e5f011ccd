/*
 * Stores and reads wifi scan snapshots while applying the current WifiScanSettings. Settings are
 * cached in memory after the first read and persisted asynchronously on change. On save, a
 * snapshot is wrapped so its cells pass through WifiSignalLimiter, and it is dropped if nothing is
 * left. On read, each stored row is wrapped the same way, so results reflect the settings current
 * at read time. saveAll deletes rows by index.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.date.WeplanDate

internal class WifiScanRepositoryImpl(
    private val snapshotDataSource: ScanRepository<IndexedCounter>,
    private val settingsDataSource: ValueHolder<WifiScanSettings>
) : BaseKpiRepository<WifiScanSnapshot, IndexedCounter>(snapshotDataSource),
    WifiScanRepository {


    /**
     * Filled on the first read and returned from then on. The setter replaces it and
     * writes to settingsDataSource.
     */
    private var cachedSettings: WifiScanSettings? = null

    /**
     * All three defaults come from WifiScanRepositoryDefaults, evaluated against this repository
     * on every access.
     */
    override val snapshotType: SnapshotType<WifiScanSnapshot, IndexedCounter>
        get() = WifiScanRepository.WifiScanRepositoryDefaults.getDefaultRepository(this)

    override val granularity: AggregationGranularity
        get() = WifiScanRepository.WifiScanRepositoryDefaults.getDefaultSettings(this)

    override fun defaultSyncPolicy(): CollectionSettings = WifiScanRepository.WifiScanRepositoryDefaults.getDefaultTrigger(this)

    /**
     * Filters cells once, at construction, with the settings it was given. All other getters
     * delegate unchanged.
     */
    private class ScanSnapshotWrapper(
        private val snapshot: WifiScanSnapshot,
        settings: WifiScanSettings
    ) : WifiScanSnapshot {

        private val filteredItems: List<WifiScanData> = WifiSignalLimiter.filterWifiSignals(snapshot.getCells(), settings)

        override fun getSdkVersionCode(): Int {
            return snapshot.getSdkVersionCode()
        }

        override fun getSdkVersionName(): String {
            return snapshot.getSdkVersionName()
        }

        override fun getDate(): WeplanDate {
            return snapshot.getDate()
        }

        override fun getLocation(): LocationModel? {
            return snapshot.getLocation()
        }

        override fun getCells(): List<WifiScanData> {
            return filteredItems
        }

        override fun getCellData(): WifiData? {
            return snapshot.getCellData()
        }

        override fun getSimConnectionStatus(): SimConnectionStatus {
            return snapshot.getSimConnectionStatus()
        }

        override fun getConnection(): DetectedActivity {
            return snapshot.getConnection()
        }

        override fun getConnectionCount(): Int {
            return snapshot.getConnectionCount()
        }
    }

    /**
     * The same filtering wrapper for stored rows. It keeps the index and count, so later removal
     * by index still works.
     */
    private class ScanSnapshotWithIdWrapper(
        private val snapshot: IndexedCounter,
        settings: WifiScanSettings
    ) : IndexedCounter {

        private val filteredItems: List<WifiScanData> = WifiSignalLimiter.filterWifiSignals(snapshot.getCells(), settings)

        override fun getIndex(): Int {
            return snapshot.getIndex()
        }

        override fun getCount(): Int {
            return snapshot.getCount()
        }

        override fun getSdkVersionCode(): Int {
            return snapshot.getSdkVersionCode()
        }

        override fun getSdkVersionName(): String {
            return snapshot.getSdkVersionName()
        }

        override fun getDate(): WeplanDate {
            return snapshot.getDate()
        }

        override fun getLocation(): LocationModel? {
            return snapshot.getLocation()
        }

        override fun getCells(): List<WifiScanData> {
            return filteredItems
        }

        override fun getCellData(): WifiData? {
            return snapshot.getCellData()
        }

        override fun getSimConnectionStatus(): SimConnectionStatus {
            return snapshot.getSimConnectionStatus()
        }

        override fun getConnection(): DetectedActivity {
            return snapshot.getConnection()
        }

        override fun getConnectionCount(): Int {
            return snapshot.getConnectionCount()
        }
    }

    /**
     * Synchronized, so concurrent first reads load from settingsDataSource only once.
     */
    @Synchronized
    override fun getSnapshot(): WifiScanSettings {
            return cachedSettings ?: settingsDataSource.get().also {
                cachedSettings = it
            }
        }

    /**
     * The cache is updated under the lock, so later reads see the new settings at once. The write
     * to settingsDataSource happens on a background thread.
     */
    override fun setSnapshot(settings: WifiScanSettings) {
            synchronized(this) { cachedSettings = settings }
            doAsync {
                settingsDataSource.setValue(settings)
            }
        }

    /**
     * Settings are read once and applied to every row in the range.
     */
    override fun getByRange(start: Long, end: Long): List<IndexedCounter> {
        val settings = getSnapshot()
        return super.getByRange(start, end).map {
            ScanSnapshotWithIdWrapper(it, settings)
        }
    }

    /**
     * After filtering, a snapshot with an empty cell list is not stored at all.
     */
    override fun saveSnapshot(snapshot: WifiScanSnapshot, sdkSubscription: SdkSubscription) {
        ScanSnapshotWrapper(snapshot, getSnapshot())
            .takeIf { it.getCells().isNotEmpty() }
            ?.run {
                snapshotDataSource.addScanResult(this, sdkSubscription)
            }
    }

    /**
     * Removes the stored rows whose indices match the given items.
     */
    override fun saveAll(data: List<IndexedCounter>) {
        snapshotDataSource.removeByIds(data.map {
            it.getIndex()
        })
    }
}
