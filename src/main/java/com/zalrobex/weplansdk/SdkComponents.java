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
    SyncSettingsHolder getPhoneStateSource();

    @NotNull
    TriggerListener getCredentialsRepository();

    @NotNull
    ObservableDataSource getLocationRepository();

    @NotNull
    SdkEventSource getNetworkRepository();

    @NotNull
    AppStatsKpiSettings getAppStatsKpiSettings();

    @NotNull
    NetworkDevicesKpiSettingsHolder getCellSettingsProvider();

    @NotNull
    ConfigRepository getConfigRepository();

    @NotNull
    IndoorKpiSettingsHolder getConfigHolder();

    @NotNull
    ThroughputSettingsRepository getEventSource();

    @NotNull
    MutableConfigRepository getMutableConfigRepository();

    @NotNull
    ScanWifiKpiSettingsHolder getSnapshotSource();

    @NotNull
    WebTestSettingsRepository getWebTestSettingsRepository();
}
