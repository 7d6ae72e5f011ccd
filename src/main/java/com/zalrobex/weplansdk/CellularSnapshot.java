/*
 * Describes a cellular KPI sample that bundles SIM and connection details, network type, service
 * state, mobility, ringer mode, network stats, Wi-Fi state, location, and lists of cell infos,
 * neighbors and secondary-cell changes. Only the cell identity, security info and location getters
 * may return null. Every other getter, including the three list getters, is declared non-null. The
 * nested helpers forward SDK version queries to KpiSample's defaults.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
    ConnectivityType getConnection();

    @Override
    @NotNull
    WeplanDate getDate();

    @NotNull
    TelephonyNetworkType getNetwork();

    @NotNull
    ServiceStateSummary getServiceState();

    @NotNull
    RingerMode getEventInfo();

    @NotNull
    ThresholdSettings getWifiState();

    @Nullable
    LocationModel getLocation();

    @NotNull
    List<WifiScanData> getNeighbors();

    /**
     * Each element is a SecondaryCell typed by CellChannel and SecondaryCellSignal.
     */
    @NotNull
    List<SecondaryCell<CellChannel, SecondaryCellSignal>> getCellChanges();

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
