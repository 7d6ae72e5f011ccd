package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Groups the SDK's setting sections. Every getter returns non-null.
 */
public interface SdkPolicySettings {

    @NotNull
    RemoteSettingsTiming getRemoteSettings();

    @NotNull
    SyncSettings getAlarmSettings();

    @NotNull
    FirehoseSyncPolicy getFirehoseSettings();

    @NotNull
    MobilityAwareLocationRepository.ProfileProvider getProfileMobilityLocationSettings();

    @NotNull
    CoverageSettingsHolder getProfileCoverageLocation();

    @NotNull
    MobilityIntervalSettings getMobilityIntervalSettings();

    @NotNull
    TriggerAvailability getTrigger();

    @NotNull
    SensorConfig getSensorListWindowSettings();

    @NotNull
    WifiProviderSettings getWifiProviderSettings();
}
