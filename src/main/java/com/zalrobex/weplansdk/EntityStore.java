/*
 * KPI repository that builds a MODEL, possibly null, from a subscription, duration, date, flag and
 * phone number, and saves location samples per subscription.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EntityStore<MODEL extends CellEntity> extends KpiRepository<MODEL> {

    @Nullable MODEL createEntity(@NotNull SdkSubscription simInfo, long duration, long date, long flag, @NotNull String phoneNumber);
    void saveEvent(@NotNull LocationCellSample event, @NotNull SdkSubscription simInfo);
}
