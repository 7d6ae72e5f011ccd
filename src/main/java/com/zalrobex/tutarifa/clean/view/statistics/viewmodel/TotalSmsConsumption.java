/*
 * Turns SMS totals into display strings: message count and destination count as plain numbers and
 * total cost after taxes as a price string, all formatted once in the constructor.
 */
package com.zalrobex.tutarifa.clean.view.statistics.viewmodel;

import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.TotalSmsConsumptionReadable;

public class TotalSmsConsumption {

    private String smsCountFormatted;
    private String destinationsCountFormatted;
    private String totalCostFormatted;

    public TotalSmsConsumption(TotalSmsConsumptionReadable consumptionReadable) {
        this.smsCountFormatted = String.valueOf(consumptionReadable.getSmsCount());
        this.destinationsCountFormatted = String.valueOf(consumptionReadable.getDestinationsCount());
        // Taxes are applied before formatting, as in TotalCallConsumption.
        this.totalCostFormatted = Utils.formatPriceInCents(Utils.priceWithTaxes(consumptionReadable.getCostInCents()), true);
    }

    public String getDestinationsCountFormatted() {
        return destinationsCountFormatted;
    }

    public String getSmsCountFormatted() {
        return smsCountFormatted;
    }

    public String getTotalCostFormatted() {
        return totalCostFormatted;
    }
}
