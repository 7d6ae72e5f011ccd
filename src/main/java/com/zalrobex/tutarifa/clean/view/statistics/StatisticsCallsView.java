/*
 * Summary-screen contract for calls, adding a display of total call consumption.
 */
package com.zalrobex.tutarifa.clean.view.statistics;

import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.TotalCallConsumption;

public interface StatisticsCallsView extends StatisticsBaseView {
    void showTotals(TotalCallConsumption totals);
}
