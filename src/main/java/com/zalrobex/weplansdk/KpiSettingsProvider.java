/*
 * Exposes per-KPI settings objects for indoor, Wi-Fi scan, app stats, network devices, location
 * cell, ping, location group and throughput profiles. Every getter may return null, so callers
 * must handle a KPI that has no settings.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.Nullable;

public interface KpiSettingsProvider {

    @Nullable
    IndoorKpiSettings getIndoorKpiSettings();

    @Nullable
    WifiScanSettings getScanWifiKpiSettings();

    @Nullable
    DataRetentionPolicy getAppStatsKpiSettings();

    @Nullable
    ScheduleConfig getNetworkDevicesKpiSettings();

    @Nullable
    NetworkSettings getLocationCellKpiSettings();

    @Nullable
    WebTestSettings getPingKpiSettings();

    @Nullable
    LocationGroupConfig getLocationGroupKpiSettings();

    @Nullable
    ProfileProvider getProfileThroughputSettings();

}
