package com.zalrobex.weplansdk;

public interface CounterSource extends CellularSnapshot, KpiData {

    /**
     * Adds only a count to the CellularSnapshot contract.
     */
    int getCount();

}
