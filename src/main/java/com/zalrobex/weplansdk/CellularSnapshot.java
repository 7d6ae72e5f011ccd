package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Only cell identity, security info and location are nullable; lists are declared non-null, so
 * return empty lists rather than null.
 */
public interface CellularSnapshot extends KpiSample {
    @NotNull
    ConnectivityInfo getSimInfo();

    @NotNull
    DeviceInfo getSecondarySimInfo();

    @NotNull
    BatteryInfo getNetworkStats();

    @NotNull
    DetectedActivity getMobilityState();

    @Nullable
    JsonEvent getCellIdentity();

    @Nullable
    WifiData getSecurityInfo();

    @NotNull
    List<LocationReading> getCellInfos();

    @NotNull
    NetworkType2 getConnection();

    @Override
    @NotNull
    WeplanDate getDate();

    @NotNull
    NetworkType3 getNetwork();

    @NotNull
    ConnectionState2 getServiceState();

    @NotNull
    RingerMode getEventInfo();

    @NotNull
    ThresholdSettings getWifiState();

    @Nullable
    LocationSnapshot2 getLocation();

    @NotNull
    List<WifiScanData> getNeighbors();

    @NotNull
    List<SecondaryCell<CellChannel, CellSignal3>> getCellChanges();

    /**
     * Version lookups defer to KpiSample, so all snapshot types share one SDK version.
     */
    final class DefaultImpls {
        public static int getSdkVersion(@NotNull CellularSnapshot snapshot) {
            return KpiSample.DefaultImpls.getSdkVersion(snapshot);
        }

        @NotNull
        public static String getSdkVersionName(@NotNull CellularSnapshot snapshot) {
            return KpiSample.DefaultImpls.getSdkVersionName(snapshot);
        }
    }
}
