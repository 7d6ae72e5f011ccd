/*
 * Declares a KPI repository for per-sample traffic records: a sample is built from a traffic
 * snapshot, connectivity type and subscription, then saved with its numbers.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AppCellTrafficDataSource<APP extends KpiSample> extends KpiRepository<APP> {
    /**
     * May return null, while saveSnapshot takes only a non-null sample, so callers must check
     * before saving.
     */
    @Nullable
    APP buildSnapshot(int i, long j, int i2, @NotNull TrafficSnapshot trafficSnapshot, @NotNull ConnectivityType connectivityType, @NotNull SdkSubscription sdkSubscription);

    void saveSnapshot(@NotNull APP app, long j, long j2, long j3, @Nullable WifiScanRange wifiScanRange);

    void saveTraffic(@NotNull TrafficSnapshot trafficSnapshot, @NotNull WeplanDate weplanDate, @NotNull AppUsageStats appUsageStats, long j, long j2, int i, @NotNull SdkSubscription sdkSubscription);
}
