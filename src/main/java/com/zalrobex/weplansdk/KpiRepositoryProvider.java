package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Every getter is declared non-null. The return type, not the getter name, tells what comes back.
 * For example, getPingRepository yields the BatterySnapshotRepository, and the app stats and app usage
 * getters both yield IndoorKpiRepository.
 */
public interface KpiRepositoryProvider {

    @NotNull
    AppThroughputKpiRepository getAppThroughputKpiRepository();

    @NotNull
    ToggleState getWeplanEventRepository();

    @NotNull
    UsageItemRepositoryImpl getBatteryStatsRepository();

    @NotNull
    LocationCellKpiRepository getLocationCellKpiRepository();

    @NotNull
    AppUsageStore getAppUsageStore();

    @NotNull
    KpiProvider getGlobalThroughputRepository();

    @NotNull
    AppUsageDetailRepository getCellAppUsageRepository();

    @NotNull
    CallSnapshotRepository getActiveSnapshotRepository();

    @NotNull
    IndoorKpiRepository getAppStatsRepository();

    @NotNull
    ConfigHolder getKpiGlobalSettingsHolder();

    @NotNull
    CounterRepository getGlobalThroughputKpiRepository();

    @NotNull
    IndoorKpiRepository getAppUsageRepository();

    @NotNull
    LocationGroupKpiRepository getLocationGroupKpiRepository();

    @NotNull
    BatterySnapshotRepository getPingRepository();

    @NotNull
    PhoneCallRepository getPhoneCallRepository();

    @NotNull
    ExternalKpiProvider getIndoorRepository();

    @NotNull
    WifiScanRepository getWifiScanRepository();

    @NotNull
    BatterySnapshotRepository getBatteryRepository();

    @NotNull
    MobilitySnapshotKpiRepository getCellDataRepository();

    @NotNull
    AppCellTrafficKpiRepository getAppCellTrafficKpiRepository();

}
