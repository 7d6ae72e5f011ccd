package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fixes the record type to DataUsageRecord and leaves the screen type generic.
 */
public interface ScreenPresenter<SCREEN extends ScreenUpdater> extends SnapshotKpiRepository<DataUsageRecord, SCREEN> {

    /**
     * The stored screen of this SIM at this aggregation date and granularity; null when there is none yet.
     */
    @Nullable
    SCREEN findScreen(@NotNull DataUsageRecord snapshot, @NotNull SdkSubscription simInfo, @NotNull WeplanDate date, int granularity);
}
