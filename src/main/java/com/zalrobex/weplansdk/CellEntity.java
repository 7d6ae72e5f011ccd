package com.zalrobex.weplansdk;

public interface CellEntity extends KpiData, CallState3 {
    /**
     * Adds an integer sequence to the CallState3 contract.
     */
    int getSequence();
}
