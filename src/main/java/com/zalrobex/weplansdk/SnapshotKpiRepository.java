/*
 * KPI repository that accepts raw snapshots with a date, a SIM and an int named which, saves
 * finished KPIs, and builds a KPI from a snapshot. createKpi is allowed to return null.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SnapshotKpiRepository<SNAPSHOT, KPI extends KpiSample> extends KpiRepository<KPI> {
    void saveSnapshot(@NotNull WeplanDate date, @NotNull SdkSubscription simInfo, SNAPSHOT snapshot, int which);

    void saveKpi(@NotNull KPI kpi);

    @Nullable
    KPI createKpi(SNAPSHOT snapshot, @NotNull SdkSubscription simInfo, @NotNull WeplanDate weplanDate, int which);
}
