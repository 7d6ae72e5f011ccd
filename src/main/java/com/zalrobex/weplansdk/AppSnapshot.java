/*
 * Declares a KPI sample for one app, exposing a package name and a package change type. The nested
 * helpers pass SDK version and version-name queries on to KpiSample's defaults.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface AppSnapshot extends KpiSample {
    @NotNull
    PackageChangeType getDeviceInfo();

    @NotNull
    String getPackageName();

    final class DefaultImpls {
        public static int getSdkVersion(@NotNull AppSnapshot snapshot) {
            return KpiSample.DefaultImpls.getSdkVersion(snapshot);
        }

        @NotNull
        public static String getSdkVersionName(@NotNull AppSnapshot snapshot) {
            return KpiSample.DefaultImpls.getSdkVersionName(snapshot);
        }
    }
}
