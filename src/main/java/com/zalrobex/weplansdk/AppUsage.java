/*
 * Describes one app's usage sample: identity, timings, counters, launch counts per network type,
 * traffic bytes and cell data. The nested helpers tie the KpiSample date to the usage date and
 * test for recorded activity.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public interface AppUsage extends KpiSample {

    /**
     * Resolves through AppUsageUtils.getDate to getAppUsageDate, so implementers only need to
     * supply the usage date.
     */
    @NotNull
    @Override
    default WeplanDate getDate() {
        return AppUsageUtils.getDate(this);
    }

    int getUid();

    @NotNull
    String getPackageName();

    @NotNull
    String getAppName();

    @NotNull
    String getVersionName();

    @NotNull
    String getLabel();

    @NotNull
    String getCategory();

    int getRelationLinePlanId();

    @NotNull
    WeplanDate getAppUsageDate();

    long getFirstUsedTime();

    long getLastUsedTime();

    long getTotalTime();

    long getForegroundTime();

    long getBackgroundTime();

    long getWifiTime();

    long getMobileTime();

    long getForegroundCount();

    long getBackgroundCount();

    long getNotificationCount();

    long getScreenTime();

    long getLastSessionTime();

    boolean isForeground();

    int getLaunches2G();

    int getLaunches3G();

    int getLaunches4G();

    int getLaunchesUnknown();

    int getSessionCount();

    boolean hasUsageStatsPermission();

    long getWifiBytes();

    long getMobileBytes();

    long getTotalBytes();

    int getLac();

    int getCellId();

    int getMnc();

    final class AppUsageUtils {

        @NotNull
        public static WeplanDate getDate(@NotNull AppUsage appUsage) {
            return appUsage.getAppUsageDate();
        }

        /**
         * True when foreground or background time is above zero. For example, times of 0 and 5
         * give true, and 0 and 0 give false.
         */
        public static boolean hasActivity(@NotNull AppUsage appUsage) {
            return appUsage.getForegroundTime() > 0 || appUsage.getBackgroundTime() > 0;
        }
    }

    final class AppUsageConstants {
        /**
         * A single instance behind a private constructor; the class declares no other members.
         */
        static final AppUsageConstants INSTANCE = new AppUsageConstants();

        private AppUsageConstants() {

        }
    }
}
