/*
 * Adds the SDK version and line plan id to an app usage event and ties isActive to the
 * traffic-direction test.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface AppUsageEventWithPlan extends AppUsageEvent, KpiData {

    @NotNull
    String getSdkVersionName();

    int getRelationLinePlanId();

    /**
     * A stored event counts as active when it is download-dominant (see isDownloadOnly).
     */
    @Override
    default boolean isActive() {
        return AppUsageEventWithPlanDefaults.isDownloadOnly(this);
    }

    final class AppUsageEventWithPlanDefaults {
        /**
         * Returns isDownloadDominant's result, so equal traffic in both directions also counts.
         */
        public static boolean isDownloadOnly(@NotNull AppUsageEventWithPlan appUsageEvent) {
            return AppUsageEvent.AppUsageEventDefaults.isDownloadDominant(appUsageEvent);
        }
    }
}
