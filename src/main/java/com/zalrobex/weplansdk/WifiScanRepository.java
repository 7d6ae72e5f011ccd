/*
 * Stores WiFi scan snapshots against indexed counters and also holds the WiFi scan settings, so
 * one object serves both storage and configuration.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface WifiScanRepository extends
    CrudRepository<WifiScanSnapshot, IndexedCounter>,
    ScanWifiKpiSettingsHolder {

    /**
     * Fixed defaults that match CallSnapshotRepository except for the snapshot type.
     */
    final class WifiScanRepositoryDefaults {
        /**
         * These return the same values whatever repository is passed: real-time aggregation, no
         * collection trigger, and the WiFi scan snapshot type.
         */
        @NotNull
        public static AggregationGranularity getDefaultSettings(@NotNull WifiScanRepository source) {
            return AggregationGranularity.RealTimeGranularity.instance;
        }

        @NotNull
        public static CollectionSettings getDefaultTrigger(@NotNull WifiScanRepository source) {
            return CollectionSettings.NoCollectionSettings.instance;
        }

        @NotNull
        public static SnapshotType<WifiScanSnapshot, IndexedCounter> getDefaultRepository(
            @NotNull WifiScanRepository source) {
            return SnapshotType.WifiScanType.INSTANCE;
        }
    }
}
