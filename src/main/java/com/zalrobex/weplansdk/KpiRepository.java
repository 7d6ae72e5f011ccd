package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stored KPI records: read by date range (at most limit records), handed back once they are synced,
 * and the oldest one still stored.
 */
public interface KpiRepository<KPI> {

    @NotNull
    List<KPI> getKpisBetween(long start, long end, long limit);

    void saveAll(@NotNull List<KPI> data);

    @Nullable
    KPI getLast();
}
