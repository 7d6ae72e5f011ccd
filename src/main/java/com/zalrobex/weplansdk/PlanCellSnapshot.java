package com.zalrobex.weplansdk;

/**
 * Adds plan and relation line plan identifiers to a cell snapshot.
 */
public interface PlanCellSnapshot extends CellSnapshot, KpiData {
    int getRelationLinePlanId();

    int getPlanId();
}
