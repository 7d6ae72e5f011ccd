package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Groups the SDK repositories and sources. Every getter is declared non-null, so implementations
 * must always return an instance.
 */
public interface SdkComponents {
    @NotNull
    AppStatsKpiSettings getAppStatsKpiSettings();

    @NotNull
    CellSettingsProvider getCellSettingsProvider();

    @NotNull
    ConfigRepository getConfigRepository();

    @NotNull
    ConfigHolder2 getConfigHolder();

    @NotNull
    EventSource getEventSource();

    @NotNull
    MutableConfigRepository getMutableConfigRepository();

    @NotNull
    SnapshotSource getSnapshotSource();

    @NotNull
    WebTestSettingsRepository getWebTestSettingsRepository();
}
