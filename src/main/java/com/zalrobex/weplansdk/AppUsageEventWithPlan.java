package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * App usage event tied to a relation line plan id.
 */
public interface AppUsageEventWithPlan extends AppUsageEvent, KpiData {

    int getRelationLinePlanId();

    final class AppUsageEventWithPlanDefaults {
        public static boolean isDownloadOnly(@NotNull AppUsageEventWithPlan appUsageEvent) {
            // Same rule as isDownloadDominant, so it is true whenever bytes in ≥ bytes out.
            return AppUsageEvent.AppUsageEventDefaults.isDownloadDominant(appUsageEvent);
        }
    }
}
