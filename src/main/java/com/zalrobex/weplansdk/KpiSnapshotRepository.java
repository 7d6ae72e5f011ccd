package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Saves snapshots per SIM and holds the aggregation granularity for them.
 */
public interface KpiSnapshotRepository<SNAPSHOT> {

    // Save Snapshot
    void saveSnapshot(SNAPSHOT snapshot, @NotNull SdkSubscription simInfo);

    void setSnapshotSettings(@NotNull AggregationGranularity plainDeserializedEvent);

    @NotNull
    AggregationGranularity getSnapshotSettings();
}
