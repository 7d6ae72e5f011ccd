/*
 * KPI repository that takes usage events one at a time, each with its subscription.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface CellCallbackSource<APP extends AppUsageEventWithPlan> extends KpiRepository<APP> {
    void handleEvent(@NotNull AppUsageEvent appUsageEvent, @NotNull SdkSubscription sdkSubscription);
}
