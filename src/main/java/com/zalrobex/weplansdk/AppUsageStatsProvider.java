/*
 * Describes one app's usage sample: app name, package, uid and type, the interval and date range
 * it covers, an optional window, and optional byte counts with their connection and source. Each
 * nested enum carries an explicit integer code separate from its ordinal. UsageHelper reports the
 * shared SDK version through KpiData.Defaults.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AppUsageStatsProvider extends KpiData {

    /**
     * Codes run -1, 1, 2, 3, so Unknown is the only negative code and no interval uses 0.
     */
    public enum UsageInterval {
        Unknown(-1),
        Daily(1),
        Weekly(2),
        Monthly(3);

        private final int value;

        UsageInterval(int i) {
            this.value = i;
        }

        public final int getIntervalValue() {
            return this.value;
        }
    }

    /**
     * Only the start date is declared non-null; the end values, start millis and index may be
     * null, so consumers must check each of them.
     */
    public interface UsageWindow {
        @Nullable
        Long getEndMillis();

        @Nullable
        WeplanDate getEndDate();

        @Nullable
        Long getStartMillis();

        @NotNull
        WeplanDate getStartDate();

        long getDurationMillis();

        @Nullable
        Integer getIndex();
    }

    @NotNull
    AppInfoReadable.AppType getAppType();

    @NotNull
    String getAppName();

    @NotNull
    String getAppPackage();

    int getCount();

    /**
     * May be null, and within it isMetered and isRoaming may also be null, so each needs its own
     * check.
     */
    @Nullable
    UsageData getData();

    @NotNull
    WeplanDate getEndDate();

    @NotNull
    UsageInterval getInterval();

    @NotNull
    WeplanDate getStartDate();

    int getUid();

    @NotNull
    UsageType getType();

    @Nullable
    UsageWindow getWindow();

    public interface UsageData {
        long getBytesIn();

        long getBytesOut();

        long getEndTime();

        @NotNull
        UsageConnection getConnection();

        @NotNull
        UsageSource getSource();

        long getStartTime();

        @Nullable
        Boolean isMetered();

        @Nullable
        Boolean isRoaming();

        /**
         * Declaration order differs from code order: Default is declared third but its code is 0,
         * so ordinal and getSourceValue disagree for Default (ordinal 2, code 0) and Unknown
         * (ordinal 0, code -1).
         */
        public enum UsageSource {
            Unknown(-1),
            Foreground(1),
            Default(0);

            private final int value;

            UsageSource(int i) {
                this.value = i;
            }

            public final int getSourceValue() {
                return this.value;
            }
        }

        public enum UsageConnection {
            /**
             * Connection codes reuse ConnectivityType codes, so they shift whenever those codes
             * change.
             */
            Unknown(ConnectivityType.UNKNOWN.getCode()),
            Wifi(ConnectivityType.WIFI.getCode()),
            Mobile(ConnectivityType.MOBILE.getCode());

            private final int value;

            UsageConnection(int i) {
                this.value = i;
            }

            public final int getConnectionValue() {
                return this.value;
            }
        }
    }

    public enum UsageType {
        Unknown(-1),
        Usage(0),
        /**
         * Usage is fixed at 0 and Unknown at -1. The two consumption types take their codes from
         * ConnectivityType.
         */
        WifiConsumption(ConnectivityType.WIFI.getCode()),
        MobileConsumption(ConnectivityType.MOBILE.getCode());

        private final int value;

        UsageType(int i) {
            this.value = i;
        }

        public final int getTypeValue() {
            return this.value;
        }
    }

    /**
     * Both helpers pass the provider to KpiData.Defaults, which ignores it, so they return code
     * 252 and the fixed name even if the provider overrides its own version methods.
     */
    public static final class UsageHelper {
        public static int getSdkVersionCode(@NotNull AppUsageStatsProvider appUsageStatsProvider) {
            return KpiData.Defaults.getSdkVersionCode(appUsageStatsProvider);
        }

        @NotNull
        public static String getSdkVersionName(@NotNull AppUsageStatsProvider appUsageStatsProvider) {
            return KpiData.Defaults.getSdkVersionName(appUsageStatsProvider);
        }
    }
}
