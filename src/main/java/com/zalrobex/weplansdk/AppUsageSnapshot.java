/*
 * Bundles a set of app usage records with its subscription, operator, network and cell context,
 * plus a permission flag and an active flag.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface AppUsageSnapshot extends KpiData {

    boolean hasUsageStatsPermission();

    int getRelationLinePlanId();

    @NotNull
    String getCarrierName();

    @NotNull
    String getOperatorName();

    @NotNull
    String getNetworkType();

    @NotNull
    WeplanDate getDate();

    @NotNull
    DataListWrapper<AppUsage> getUsageStats();

    boolean isActive();

    int getMnc();

    int getLac();

    int getCellId();

    @NotNull
    List<AppUsage> getAppUsages();

    final class AppUsageSnapshotUtils {

        /**
         * Scans getAppUsages in order and returns true at the first entry whose isForeground is
         * true. An empty list, or a list with no such entry, gives false.
         */
        public static boolean hasAnyUsageStatsPermission(@NotNull AppUsageSnapshot appUsageSnapshot) {
            for (AppUsage appUsage : appUsageSnapshot.getAppUsages()) {
                if (appUsage.isForeground()) {
                    return true;
                }
            }
            return false;
        }
    }
}
