/*
 * Turns call totals into display strings: call count and destination count as plain numbers,
 * duration as formatted time, and total cost after taxes as a price string. Everything is
 * formatted once in the constructor.
 */
package com.zalrobex.tutarifa.clean.view.statistics.viewmodel;

import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.TotalCallConsumptionReadable;

public class TotalCallConsumption {

    private String callsCountFormatted;
    private String destinationsCountFormatted;
    private String durationFormatted;
    private String totalCostFormatted;

    public TotalCallConsumption(TotalCallConsumptionReadable consumptionReadable) {
        this.callsCountFormatted = String.valueOf(consumptionReadable.getCallsCount());
        this.destinationsCountFormatted = String.valueOf(consumptionReadable.getDestinationsCount());
        // The formatter takes milliseconds, so seconds are multiplied by 1000 in long arithmetic,
        // e.g. 90 s becomes 90000 ms.
        this.durationFormatted = Utils.formatMillisToMinutesAndSeconds(consumptionReadable.getDurationInSeconds() * 1000L);
        // Taxes are applied first, then the result is formatted with Utils.formatPriceInCents.
        this.totalCostFormatted = Utils.formatPriceInCents(Utils.priceWithTaxes(consumptionReadable.getCostInCents()), true);
    }

    public String getCallsCountFormatted() {
        return callsCountFormatted;
    }

    public String getDestinationsCountFormatted() {
        return destinationsCountFormatted;
    }

    public String getDurationFormatted() {
        return durationFormatted;
    }

    public String getTotalCostFormatted() {
        return totalCostFormatted;
    }
}
