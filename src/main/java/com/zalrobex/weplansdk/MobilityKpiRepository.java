/*
 * KPI repository for mobility data that stores a cell-and-date snapshot against a given SIM
 * subscription.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.sdk.core.repository.kpi.mobility.MobilityKpi;

import org.jetbrains.annotations.NotNull;

public interface MobilityKpiRepository<MOBILITY extends MobilityKpi> extends KpiRepository<MOBILITY> {
    void save(@NotNull CellDateInfo snapshot, @NotNull SdkSubscription simInfo2);
}
