/*
 * A KPI data item that is also a cellular snapshot and carries an integer count.
 */
package com.zalrobex.weplansdk;

public interface CounterSource extends KpiData, CellularSnapshot {

    int getCount();

}
