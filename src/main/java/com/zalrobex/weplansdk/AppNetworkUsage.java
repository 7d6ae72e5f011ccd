/*
 * Per-app usage statistics tied to a telephony network type and a date. The defaults class adds no
 * logic of its own: each method forwards to the same-named helper in
 * AppUsageStats.AppUsageStatsDefaults. As a result, the group sums and activity checks behave
 * exactly as they do for plain usage records.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public interface AppNetworkUsage extends AppUsageStats {
    @NotNull TelephonyNetworkType getNetwork();
    @NotNull WeplanDate getDate();

    /**
     * A change to a grouping rule belongs in AppUsageStatsDefaults; these wrappers pick it up
     * without edits.
     */
    final class AppNetworkUsageDefaults {

        public static long sumGroupTwo(@NotNull AppNetworkUsage appNetworkUsage) {
            return AppUsageStats.AppUsageStatsDefaults.sumGroupTwo(appNetworkUsage);
        }

        public static long sumGroupOne(@NotNull AppNetworkUsage appNetworkUsage) {
            return AppUsageStats.AppUsageStatsDefaults.sumGroupOne(appNetworkUsage);
        }

        public static boolean hasGroupTwoActivity(@NotNull AppNetworkUsage appNetworkUsage) {
            return AppUsageStats.AppUsageStatsDefaults.hasGroupTwoActivity(appNetworkUsage);
        }

        public static boolean hasGroupThreeActivity(@NotNull AppNetworkUsage appNetworkUsage) {
            return AppUsageStats.AppUsageStatsDefaults.hasGroupThreeActivity(appNetworkUsage);
        }

        public static boolean hasGroupOneActivity(@NotNull AppNetworkUsage appNetworkUsage) {
            return AppUsageStats.AppUsageStatsDefaults.hasGroupOneActivity(appNetworkUsage);
        }
    }
}
