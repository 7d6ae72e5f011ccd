/*
 * Describes a network KPI sample that combines SIM info, signal status, cell identity, Wi-Fi
 * status, call state, connection, mobility, network type, service state, screen state, data state
 * and SIM connection status. The sample date is not stored on its own: getDate defaults to
 * getTimestamp, so an implementation only needs to supply the timestamp. Only getStatusInfo may
 * return null.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NetworkSnapshot extends KpiSample {

    /**
     * Delegates to DefaultImpls.getDate, so the date follows whatever getTimestamp returns unless
     * an implementation overrides this method.
     */
    @NotNull
    @Override
    default WeplanDate getDate() {
        return DefaultImpls.getDate(this);
    }
    @NotNull
    ConnectivityInfo getSimInfo();

    @NotNull
    PingResult getSignalStatus();

    @NotNull
    JsonEvent getCellIdentity();

    @Nullable
    WifiData getStatusInfo();

    @NotNull
    WeplanDate getTimestamp();

    @NotNull
    PhoneCallState getCallStatus();

    @NotNull
    ConnectivityType getConnection();

    @NotNull
    DetectedActivity getMobility();

    @NotNull
    TelephonyNetworkType getNetwork();

    @NotNull
    ServiceStateSummary getServiceState();

    @NotNull
    DeviceInfo getScreenState();

    @NotNull
    NetworkStatus getDataState();

    @NotNull
    SimConnectionStatus getSimConnectionStatus();

    /**
     * Apart from getDate, these helpers forward SDK version queries to KpiSample's defaults.
     */
    final class DefaultImpls {
        @NotNull
        public static WeplanDate getDate(@NotNull NetworkSnapshot snapshot) {
            // Returns the timestamp reference itself, so the date and the timestamp are the same
            // object.
            return snapshot.getTimestamp();
        }

        public static int getSdkVersion(@NotNull NetworkSnapshot snapshot) {
            return KpiSample.DefaultImpls.getSdkVersion(snapshot);
        }

        @NotNull
        public static String getSdkVersionName(@NotNull NetworkSnapshot snapshot) {
            return KpiSample.DefaultImpls.getSdkVersionName(snapshot);
        }
    }
}
