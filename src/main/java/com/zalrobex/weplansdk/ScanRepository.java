/*
 * KPI repository of indexed scans that records Wi-Fi scan snapshots per subscription and deletes
 * scans by id.
 */
package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ScanRepository<SCAN extends IndexedCounter>
        extends KpiRepository<SCAN> {

    void addScanResult(@NotNull WifiScanSnapshot snapshotData, @NotNull SdkSubscription simInfo2);

    void removeByIds(@NotNull List<Integer> list);

}
