package com.zalrobex.weplansdk;

public interface CellEntity extends KpiData, CallState3 {
    /**
     * Adds the id of the relation line plan to the CallState3 contract.
     */
    int getIdRelationLinePlan();
}
