package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * The SDK's data repositories and sources, by what they hold. Every getter returns non-null.
 */
public interface SdkDataProvider {

    @NotNull
    SdkDataSource getSdkDataSource();

    @NotNull
    SdkAccountRepository getSdkAccountRepository();

    @NotNull
    SdkAuthRepository getSdkAuthRepository();

    @NotNull
    SimInfoRepository getSimInfoRepository();

    @NotNull
    PreferenceStore getPreferenceStore();

    @NotNull
    TelephonyRepository getTelephonyRepository();

    @NotNull
    InstalledAppsRepository getUsageStatsRepository();

    @NotNull
    AppDataConsumptionRepository getAppDataConsumptionRepository();

    @NotNull
    AppTimeUsageRepository getAppTimeUsageRepository();

    @NotNull
    TetheringData getTetheringData();

    @NotNull
    AsyncStatusProvider getAsyncStatusProvider();

    @NotNull
    PowerSaveStateSource getConnectionProvider();

    @NotNull
    ToggleState getFirehoseSettingsRepository();

    @NotNull
    UsageItemRepositoryImpl getAppStatsKpiRepository();

    @NotNull
    SdkConfigRepository getCellDataSource();

    @NotNull
    CellRepository getCellRepository();

    @NotNull
    CallSnapshotRepository getCellSnapshotSource();

    @NotNull
    DataStatusHolder<ConnectionState> getCurrentConnectionStatusRepository();

    @NotNull
    Eligibility getEligibilityRepository();

    @NotNull
    MobilitySnapshotKpiRepository getMobilitySnapshotRepository();

    @NotNull
    IndoorKpiRepository getSecondaryWorkerSource();

    @NotNull
    BatterySnapshotRepository getWorkerSource();

    @NotNull
    KpiProvider getKpiProvider();

    @NotNull
    ExternalKpiProvider getKpiRepository();

    @NotNull
    WifiDataRepository getWifiDataRepository();

    @NotNull
    WifiProviderInfoRepository getWifiSettingsProvider();
}
