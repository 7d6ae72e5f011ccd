/*
 * Totals for calls over a time interval: summed duration and cost, plus counts of calls and
 * destinations.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.calls.model;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimeIntervalReadable;

public interface TotalCallConsumptionReadable extends TimeIntervalReadable {

    long getDurationInSeconds();

    int getCallsCount();

    double getCostInCents();

    int getDestinationsCount();
}
