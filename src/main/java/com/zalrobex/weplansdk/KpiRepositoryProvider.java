package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Every getter is declared non-null. The return type, not the getter name, tells what comes back.
 * For example, getScreenRepository yields a LocationGroupKpiRepository, and the app stats and app usage
 * getters both yield IndoorKpiRepository.
 */
public interface KpiRepositoryProvider {

    @NotNull
    AppThroughputKpiRepository getSettingsRepository();

    @NotNull
    ToggleState getWeplanEventRepository();

    @NotNull
    UsageItemRepositoryImpl getBatteryStatsRepository();

    @NotNull
    LocationCellKpiRepository getAppCellTrafficRepository();

    @NotNull
    AppUsageStore getAppThroughputRepository();

    @NotNull
    KpiProvider getGlobalThroughputRepository();

    @NotNull
    AppUsageDetailRepository getLocationCellRepository();

    @NotNull
    CallSnapshotRepository getActiveSnapshotRepository();

    @NotNull
    IndoorKpiRepository getAppStatsRepository();

    @NotNull
    ConfigHolder getNetworkDevicesRepository();

    @NotNull
    CounterRepository getScanWifiRepository();

    @NotNull
    IndoorKpiRepository getAppUsageRepository();

    @NotNull
    LocationGroupKpiRepository getScreenRepository();

    @NotNull
    BatterySnapshotRepository getPingRepository();

    @NotNull
    PhoneCallRepository getPhoneCallRepository();

    @NotNull
    ExternalKpiProvider getIndoorRepository();

    @NotNull
    WifiScanRepository getMobilityRepository();

    @NotNull
    BatterySnapshotRepository getBatteryRepository();

    @NotNull
    MobilitySnapshotKpiRepository getCellDataRepository();

    @NotNull
    AppCellTrafficKpiRepository getLocationGroupRepository();

}
