package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ScanRepository<SCAN extends IndexedCounter>
        extends AppUsageDetailStore<SCAN> {

    void addScanResult(@NotNull SnapshotData snapshotData, @NotNull SimInfo2 simInfo2);

    void removeByIds(@NotNull List<Integer> list);

}
