package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Every getter is declared non-null. The return type, not the getter name, tells what comes back.
 * For example, getScreenRepository yields an EventRepository, and the app stats and app usage
 * getters both yield SecondaryWorkerSource.
 */
public interface KpiRepositoryProvider {

    @NotNull
    ScanWifiRepository getSettingsRepository();

    @NotNull
    ToggleState getWeplanEventRepository();

    @NotNull
    UsageItemRepositoryImpl getBatteryStatsRepository();

    @NotNull
    CellSdkRepository getAppCellTrafficRepository();

    @NotNull
    AppThroughputRepository getAppThroughputRepository();

    @NotNull
    KpiProvider getGlobalThroughputRepository();

    @NotNull
    AppUsageDetailRepository getLocationCellRepository();

    @NotNull
    CellSnapshotSource getActiveSnapshotRepository();

    @NotNull
    SecondaryWorkerSource getAppStatsRepository();

    @NotNull
    ConfigHolder getNetworkDevicesRepository();

    @NotNull
    CounterRepository getScanWifiRepository();

    @NotNull
    SecondaryWorkerSource getAppUsageRepository();

    @NotNull
    EventRepository getScreenRepository();

    @NotNull
    WorkerSource getPingRepository();

    @NotNull
    PhoneCallRepository getPhoneCallRepository();

    @NotNull
    ExternalKpiProvider getIndoorRepository();

    @NotNull
    SnapshotSourceWithPlan getMobilityRepository();

    @NotNull
    WorkerSource getBatteryRepository();

    @NotNull
    SdkCellRepository getCellDataRepository();

    @NotNull
    DataCollectionSource getLocationGroupRepository();

}
