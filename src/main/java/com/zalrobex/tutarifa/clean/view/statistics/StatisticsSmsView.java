/*
 * Summary-screen contract for SMS, adding a display of total SMS consumption.
 */
package com.zalrobex.tutarifa.clean.view.statistics;

import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.TotalSmsConsumption;

public interface StatisticsSmsView extends StatisticsBaseView {

    void showTotals(TotalSmsConsumption totals);
}
