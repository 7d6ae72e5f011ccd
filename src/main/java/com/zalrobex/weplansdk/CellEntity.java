package com.zalrobex.weplansdk;

public interface CellEntity extends CallState3 {
    /**
     * Adds an integer sequence to the CallState3 contract.
     */
    int getSequence();
}
