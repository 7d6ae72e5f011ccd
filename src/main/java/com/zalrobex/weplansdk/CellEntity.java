package com.zalrobex.weplansdk;

public interface CellEntity extends KpiData, LocationCellSample {
    /**
     * Adds the id of the relation line plan to the LocationCellSample contract.
     */
    int getIdRelationLinePlan();
}
