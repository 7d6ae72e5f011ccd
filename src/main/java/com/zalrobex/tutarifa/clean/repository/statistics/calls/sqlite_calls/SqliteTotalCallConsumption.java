/*
 * Parses the single six-column totals row from SqliteCallDataSource into typed fields once, in the
 * constructor, and afterwards only returns them. The indices follow the select order: calls,
 * distinct phone numbers, billed seconds, cost, and the earliest and latest datetime.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.calls.sqlite_calls;

import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.TotalCallConsumptionReadable;

import org.joda.time.DateTime;

public class SqliteTotalCallConsumption implements TotalCallConsumptionReadable {

    private int callsCount;
    private int destinationsCount;
    private long durationInSeconds;
    private double costInCents;
    private DateTime startDatetime;
    private DateTime endDatetime;

    public SqliteTotalCallConsumption(String[] consumption) {
        callsCount = Integer.parseInt(consumption[0]);
        destinationsCount = Integer.parseInt(consumption[1]);
        durationInSeconds = Long.parseLong(consumption[2]);
        costInCents = Double.parseDouble(consumption[3]);
        // Both datetimes are read as epoch milliseconds; an empty range, for which the query
        // reports 0 for both, yields two DateTimes at the epoch.
        startDatetime = new DateTime(Long.parseLong(consumption[4]));
        endDatetime = new DateTime(Long.parseLong(consumption[5]));
    }

    //region TotalCallConsumptionReadable implementation
    @Override
    public int getCallsCount() {
        return callsCount;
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
    public long getDurationInSeconds() {
        return durationInSeconds;
    }

    @Override
    public DateTime getEndTime() {
        return endDatetime;
    }

    @Override
    public DateTime getStartTime() {
        return startDatetime;
    }
    //endregion
}
