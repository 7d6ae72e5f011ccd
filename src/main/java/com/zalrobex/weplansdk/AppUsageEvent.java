/*
 * Describes one app usage sample: which app, how long, how much traffic, and the network, cell,
 * call, service and activity context around it. Implementations carry the data. The nested helper
 * gets a priority and label from KpiSampleHelper and compares traffic direction from the two byte
 * counters.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AppUsageEvent extends KpiSample {

    @NotNull
    String getAppPackage();

    @NotNull
    String getAppName();

    boolean hasUsageStatsPermission();

    long getSessionDuration();

    @Nullable
    SessionStats getSessionStats();

    @NotNull
    String getPackageVersion();

    @NotNull
    DeviceInfo getMobility();

    boolean isActive();

    int getLevel();

    @NotNull
    TelephonyNetworkType getNetwork();

    @NotNull
    ConnectivityType getConnection();

    @Nullable
    JsonEvent getCellInfo();

    @Nullable
    WifiData getServiceProvider();

    @NotNull
    ConnectivityInfo getCallState();

    @NotNull
    ServiceStateSummary getServiceState();

    @NotNull
    DetectedActivity getActivity();

    @NotNull
    SimConnectionStatus getSimConnectionStatus();

    @Override
    @NotNull
    WeplanDate getDate();

    long getBytesOut();

    long getBytesIn();

    final class AppUsageEventDefaults {
        /**
         * Priority is the sample's index as given by KpiSampleHelper, and the description is its
         * label.
         */
        public static int getPriority(@NotNull AppUsageEvent appUsageEvent) {
            return KpiSampleHelper.getIndex(appUsageEvent);
        }

        @NotNull
        public static String getDescription(@NotNull AppUsageEvent appUsageEvent) {
            return KpiSampleHelper.getLabel(appUsageEvent);
        }

        /**
         * True when bytes in are at least bytes out. A tie counts, so 0 in and 0 out returns true,
         * as does 500 in and 500 out.
         */
        public static boolean isDownloadDominant(@NotNull AppUsageEvent appUsageEvent) {
            return appUsageEvent.getBytesIn() >= appUsageEvent.getBytesOut();
        }
    }
}
