package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Entry points to the core data sources. Every getter returns non-null.
 *
 * Groups the SDK repositories and sources. Every getter is declared non-null, so implementations
 * must always return an instance.
 */
public interface SdkComponents {

    @NotNull
    SyncSettingsHolder getSyncSettingsHolder();

    @NotNull
    TriggerListener getTriggerSettingsDataSource();

    @NotNull
    ObservableDataSource getMobilityIntervalSettingsRepository();

    @NotNull
    SdkEventSource getSensorListWindowSettingsRepository();

    @NotNull
    AppStatsKpiSettings getAppStatsKpiSettings();

    @NotNull
    NetworkDevicesKpiSettingsHolder getNetworkDevicesKpiSettingsHolder();

    @NotNull
    ConfigRepository getConfigRepository();

    @NotNull
    IndoorKpiSettingsHolder getIndoorKpiSettingsHolder();

    @NotNull
    ThroughputSettingsRepository getThroughputSettingsRepository();

    @NotNull
    MutableConfigRepository getMutableConfigRepository();

    @NotNull
    ScanWifiKpiSettingsHolder getScanWifiKpiSettingsHolder();

    @NotNull
    WebTestSettingsRepository getWebTestSettingsRepository();
}
