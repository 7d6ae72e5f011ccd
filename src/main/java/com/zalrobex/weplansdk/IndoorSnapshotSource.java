/*
 * A KPI repository that also receives cellular snapshots paired with their SIM subscription.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface IndoorSnapshotSource<INDOOR extends CounterSource> extends KpiRepository<INDOOR> {
    void onIndoorSnapshot(@NotNull CellularSnapshot cellularSnapshot, @NotNull SdkSubscription simInfo);
}
