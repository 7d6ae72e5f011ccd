/*
 * One traffic measurement window: start date, duration, connectivity and network types, bytes in
 * and out, network and NR state, and signal. The helpers either read the snapshot itself or
 * forward to KpiSample.KpiSampleHelper.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TrafficSnapshot extends KpiSample {

    @NotNull
    WeplanDate getStartDate();

    long getDuration();

    @Override
    @NotNull
    WeplanDate getDate();

    @NotNull
    TelephonyNetworkType getConnectivity();

    @NotNull
    PhoneCallState getThroughput();

    @NotNull
    ConnectivityType getNetworkType();

    @Nullable
    String getHint();

    long getBytesIn();

    long getBytesOut();

    @NotNull
    RoamingType getNetworkState();

    @NotNull
    NrState getNrState();

    @Nullable
    WifiScanRange getProviderIpInfo();

    @NotNull
    JsonEvent getSignal();

    final class TrafficSnapshotUtils {

        @NotNull
        public static WeplanDate getStartDate(@NotNull TrafficSnapshot trafficSnapshot) {
            return trafficSnapshot.getStartDate();
        }

        @Nullable
        public static String getHint(@NotNull TrafficSnapshot trafficSnapshot) {
            // Always null, whatever snapshot is passed.
            return null;
        }

        @NotNull
        public static String getDescription(@NotNull TrafficSnapshot trafficSnapshot) {
            // The description is the KpiSampleHelper label, and getRelationLinePlanId below
            // returns the KpiSampleHelper index.
            return KpiSample.KpiSampleHelper.getLabel(trafficSnapshot);
        }

        public static int getRelationLinePlanId(@NotNull TrafficSnapshot trafficSnapshot) {
            return KpiSample.KpiSampleHelper.getIndex(trafficSnapshot);
        }

    }
}
