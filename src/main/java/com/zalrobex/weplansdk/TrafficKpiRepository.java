/*
 * KPI repository for traffic counters that saves network-device snapshots against a SIM
 * subscription.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface TrafficKpiRepository<DATA extends SampleCounter> extends KpiRepository<DATA> {
    void saveData(@NotNull NetworkDevicesInfo snapshot, @NotNull SdkSubscription simInfo);
}
