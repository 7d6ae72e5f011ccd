package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Wi-Fi scan snapshot store that is also the holder of the scan settings.
 */
public interface SnapshotSourceWithPlan extends
    CrudRepository<WifiScanSnapshot, IndexedCounter>,
    SnapshotSource {

    /**
     * Fixed defaults that match CellSnapshotSource except for the snapshot type.
     */
    final class SnapshotSourceWithPlanDefaults {
        @NotNull
        public static AggregationGranularity getDefaultSettings(@NotNull SnapshotSourceWithPlan source) {
            return AggregationGranularity.RealTimeGranularity.instance;
        }

        @NotNull
        public static CollectionSettings getDefaultTrigger(@NotNull SnapshotSourceWithPlan source) {
            return CollectionSettings.NoCollectionSettings.instance;
        }

        @NotNull
        public static SnapshotType<WifiScanSnapshot, IndexedCounter> getDefaultRepository(
            @NotNull SnapshotSourceWithPlan source) {
            // Always the Wi-Fi scan snapshot type.
            return SnapshotType.WifiScanType.INSTANCE;
        }
    }
}
