/*
 * Adapts a CallDataSource to the CallRepository contract. Call-type flags are converted by Parser
 * into the list of types that the data source filters on. The six-string totals arrays from the
 * data source are wrapped as SqliteTotalCallConsumption. Calls being marked as sent are reduced to
 * their ids. The only state the repository keeps is the data source it was given, and unsent calls
 * fetched with getUnsentCallList can be passed straight back to markCallsAsSent.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.calls.sqlite_calls;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.CallUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.TotalCallConsumptionReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.repository.CallRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.calls.sqlite_calls.datasource.CallDataSource;

import java.util.ArrayList;
import java.util.List;

public class CallDataRepository<CALL extends CallUpdatable> implements CallRepository<CALL> {

    private CallDataSource<CALL> callDataSource;

    public CallDataRepository(CallDataSource<CALL> callDataSource) {
        this.callDataSource = callDataSource;
    }

    //region CallRepository implementation
    @Override
    public List<CALL> getCallList(int callTypes, long startTimeInSeconds, long endTimeInSeconds) {
        return callDataSource.getCalls(Parser.getCallTypesFromFlags(callTypes), startTimeInSeconds, endTimeInSeconds);
    }

    @Override
    public TotalCallConsumptionReadable getTotalCallConsumption(long startTimeInSeconds, long endTimeInSeconds,
                                                               int countsLimit) {
        String[] consumption = callDataSource.getTotalCallConsumption(startTimeInSeconds, endTimeInSeconds,
                countsLimit);
        // The array must hold six numeric strings in the order SqliteTotalCallConsumption parses
        // them by index.
        return new SqliteTotalCallConsumption(consumption);
    }

    @Override
    public TotalCallConsumptionReadable getTotalCallConsumptionByCarrierDestination(long startTimeInSeconds,
                                                                                   long endTimeInSeconds,
                                                                                   Carrier carrierDestination,
                                                                                   int countsForLimit) {
        String[] consumption = callDataSource.getTotalCallConsumptionByCarrierDestination(startTimeInSeconds,
                endTimeInSeconds, carrierDestination, countsForLimit);
        return new SqliteTotalCallConsumption(consumption);
    }

    @Override
    public List<CALL> getUnsentCallList(int callTypes, long startTimeInSeconds, long endTimeInSeconds) {
        // At most 50 unsent calls are returned per call, so a caller clearing the backlog has to
        // repeat fetch and mark until an empty list comes back.
        long query_limit = 50;
        return callDataSource.getUnsentCalls(Parser.getCallTypesFromFlags(callTypes), startTimeInSeconds,
                endTimeInSeconds, query_limit);
    }

    @Override
    public void markCallsAsSent(List<CALL> calls) {
        // Only getId is read from each call; an empty input still reaches markDataAsSent, with an
        // empty id list.
        List<Integer> ids = new ArrayList<>();
        for (CALL call : calls) {
            ids.add(call.getId());
        }
        callDataSource.markDataAsSent(ids);
    }

    @Override
    public void saveData(List<CallUpdatable> calls) {
        callDataSource.saveBatch(calls);
    }
    //endregion
}
