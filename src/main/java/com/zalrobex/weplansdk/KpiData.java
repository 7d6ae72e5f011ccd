/*
 * Gives every KPI record default SIM status and SDK version values; each default method forwards
 * to a static in Defaults that ignores its argument and returns a constant.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface KpiData {
    @NotNull
    default SimConnectionStatus getSimConnectionStatus() {
        return Defaults.getSimConnectionStatus(this);
    }

    public static final class Defaults {
        /**
         * SdkInfoProvider.describeSdk writes the same code 252 and version name into its string on
         * its own, so changing them here leaves that string as it is.
         */
        public static int getSdkVersionCode(@NotNull KpiData kpiData) {
            return 252;
        }

        @NotNull
        public static String getSdkVersionName(@NotNull KpiData kpiData) {
            return "2.7.11-weplan-pro";
        }

        @NotNull
        public static SimConnectionStatus getSimConnectionStatus(@NotNull KpiData kpiData) {
            return SimConnectionStatus.EmptySimConnectionStatus.INSTANCE;
        }
    }

    @NotNull
    default String getSdkVersionName() {
        return Defaults.getSdkVersionName(this);
    }

    default int getSdkVersionCode() {
        return Defaults.getSdkVersionCode(this);
    }
}
