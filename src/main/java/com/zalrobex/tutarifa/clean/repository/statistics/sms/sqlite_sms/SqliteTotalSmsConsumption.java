/*
 * Holds one row of SMS totals, parsed once from the strings a totals query returns and then
 * exposed read-only.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.sms.sqlite_sms;

import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.TotalSmsConsumptionReadable;

import org.joda.time.DateTime;

public class SqliteTotalSmsConsumption implements TotalSmsConsumptionReadable {

    private int smsCount;
    private int destinationsCount;
    private double costInCents;
    private DateTime startDatetime;
    private DateTime endDatetime;

    /**
     * Values are read by position: count, distinct destinations, cost in cents, earliest and
     * latest epoch milliseconds. For example, {"3", "2", "45.0", "1000", "5000"} gives 3 SMS to 2
     * numbers costing 45.0 cents, spanning 1000 to 5000 ms.
     */
    public SqliteTotalSmsConsumption(String[] rawTotals) {
        smsCount = Integer.parseInt(rawTotals[0]);
        destinationsCount = Integer.parseInt(rawTotals[1]);
        costInCents = Double.parseDouble(rawTotals[2]);
        startDatetime = new DateTime(Long.parseLong(rawTotals[3]));
        endDatetime = new DateTime(Long.parseLong(rawTotals[4]));
    }

    @Override
    public double getCostInCents() {
        return costInCents;
    }

    @Override
    public int getDestinationsCount() {
        return destinationsCount;
    }

    @Override
    public DateTime getEndTime() {
        return endDatetime;
    }

    @Override
    public int getSmsCount() {
        return smsCount;
    }

    @Override
    public DateTime getStartTime() {
        return startDatetime;
    }
}
