package com.zalrobex.weplansdk;

public interface CellEntity extends CallState3, KpiData {
    /**
     * Adds an integer sequence to the CallState3 contract.
     */
    int getSequence();
}
