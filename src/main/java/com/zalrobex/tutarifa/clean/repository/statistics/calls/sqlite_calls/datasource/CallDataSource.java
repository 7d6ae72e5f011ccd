/*
 * Declares the storage operations that CallDataRepository relies on: filtered call lists, limited
 * unsent batches, totals, marking rows as sent by id, and batch saving.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.calls.sqlite_calls.datasource;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.CallUpdatable;

import java.util.List;

public interface CallDataSource<CALL extends CallUpdatable> {

    List<CALL> getCalls(List<Integer> callTypes, long startTimeInSeconds, long endTimeInSeconds);

    /**
     * Totals come back as one six-string row: count, distinct destinations, duration, cost, and
     * first and last datetime. In the SQLite implementation a countsLimit of -1 means no
     * counts_limit filter.
     */
    String[] getTotalCallConsumption(long startTimeInSeconds, long endTimeInSeconds, int countsLimit);
    String[] getTotalCallConsumptionByCarrierDestination(long startTimeInSeconds,
                                                         long endTimeInSeconds,
                                                         Carrier carrierDestination,
                                                         int countsForLimit);

    List<CALL> getUnsentCalls(List<Integer> callTypes, long startTimeInSeconds, long endTimeInSeconds, long query_limit);

    void markDataAsSent(List<Integer> ids);

    void saveBatch(List<CallUpdatable> calls);

}
