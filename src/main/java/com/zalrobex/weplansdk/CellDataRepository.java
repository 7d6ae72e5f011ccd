/*
 * Declares a KPI repository of per-cell data records. It can look up the record for a time, create
 * a new one from a start date, and save a record.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CellDataRepository<CELL_DATA extends CellDataRepository.CellDataListener> extends KpiRepository<CELL_DATA> {

    /**
     * Records are notified through onCellChanged with a cell and through onFinish.
     */
    interface CellDataListener extends GranularTrafficSnapshot {
        void onCellChanged(@NotNull TrafficSnapshot cell);

        void onFinish();
    }

    /**
     * Nullable result, so callers must handle a missing record.
     */
    @Nullable
    CELL_DATA getCellDataAt(long time, int subscriptionId, @NotNull TrafficSnapshot cell, @NotNull SdkSubscription simInfo);

    @NotNull
    CELL_DATA newCellData(@NotNull TrafficSnapshot cell,
                          @NotNull WeplanDate initDate,
                          int subscriptionId,
                          @NotNull SdkSubscription simInfo);

    void saveCellData(@NotNull CELL_DATA cellData);

}
