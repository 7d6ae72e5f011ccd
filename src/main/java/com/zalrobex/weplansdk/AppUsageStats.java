/*
 * Describes an app's usage record (identity, foreground and background time, state flags, and
 * Wi-Fi and mobile byte and packet counters) and offers static helpers over those counters. The
 * helpers combine Wi-Fi and mobile counters into fixed groups. Each of the three boolean checks
 * reports whether either of two counters is positive, and each of the two sums adds three
 * counters.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface AppUsageStats {

    final class AppUsageStatsDefaults {
        public static boolean hasGroupThreeActivity(@NotNull AppUsageStats appUsageStats) {
            // Counters of zero or below count as no activity; only a strictly positive value in
            // either field makes the check true.
            if (appUsageStats.getMobileTxBytes() > 0 || appUsageStats.getMobileTxPackets() > 0) {
                return true;
            }
            return false;
        }

        public static boolean hasGroupTwoActivity(@NotNull AppUsageStats appUsageStats) {
            if (appUsageStats.getMobileRxPackets() > 0 || appUsageStats.getWifiTxBytes() > 0) {
                return true;
            }
            return false;
        }

        public static boolean hasGroupOneActivity(@NotNull AppUsageStats appUsageStats) {
            if (appUsageStats.getMobileRxBytes() > 0 || appUsageStats.getWifiRxPackets() > 0) {
                return true;
            }
            return false;
        }

        public static long sumGroupTwo(@NotNull AppUsageStats appUsageStats) {
            // For example, 10 Wi-Fi rx packets, 200 Wi-Fi tx bytes and 5 mobile tx packets give
            // 215. This is plain long addition, so very large counters wrap on overflow.
            return appUsageStats.getWifiRxPackets() + appUsageStats.getWifiTxBytes() + appUsageStats.getMobileTxPackets();
        }

        public static long sumGroupOne(@NotNull AppUsageStats appUsageStats) {
            return appUsageStats.getMobileRxBytes() + appUsageStats.getMobileRxPackets() + appUsageStats.getMobileTxBytes();
        }
    }

    @NotNull String getAppName();
    @NotNull String getPackageName();
    int getUid();
    long getBackgroundTime();
    long getForegroundTime();
    boolean isBackground();
    boolean isForeground();
    boolean isScreenOn();
    boolean isRoaming();
    int getProcessCount();
    long getWifiRxBytes();
    long getWifiTxBytes();
    long getWifiRxPackets();
    long getMobileRxBytes();
    long getMobileTxBytes();
    long getMobileRxPackets();
    long getMobileTxPackets();
}
