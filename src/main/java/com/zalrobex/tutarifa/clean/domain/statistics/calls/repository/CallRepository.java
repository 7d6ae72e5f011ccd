package com.zalrobex.tutarifa.clean.domain.statistics.calls.repository;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.clean.domain.BatchSalvableRepository;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.CallReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.CallUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.TotalCallConsumptionReadable;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the calls. callTypes takes FlagType bit flags, not CallReadable.Type values; Parser
 * converts between the two. countsLimit is 1 or 0 to keep only the calls that count (or not) for
 * the plan limits, and -1 for all.
 */
public interface CallRepository<CALL extends CallUpdatable> extends BatchSalvableRepository<CallUpdatable> {

    List<CALL> getCallList(int callTypes, long tsa, long tsb);

    TotalCallConsumptionReadable getTotalCallConsumption(long tsa, long tsb, int countsLimit);

    TotalCallConsumptionReadable getTotalCallConsumptionByCarrierDestination(long tsa, long tsb,
                                                                            Carrier carrierDestination,
                                                                            int countsLimit);

    List<CALL> getUnsentCallList(int callTypes, long tsa, long tsb);

    void markCallsAsSent(List<CALL> calls);

    /**
     * Bit flags that can be OR-ed together: 3 is incoming and outgoing. ALL (-1) has every bit set.
     */
    class FlagType {
        public static final int INCOMING = 1;
        public static final int OUTGOING = 1 << 1;
        public static final int INCOMING_MISSED = 1 << 2;
        public static final int OUTGOING_MISSED = 1 << 3;
        public static final int ALL = -1;
    }

    class Parser {
        /**
         * Maps flags to CallReadable.Type values, in type order. 2 gives [OUTGOING], 3 gives
         * [INCOMING, OUTGOING], and 0 gives an empty list.
         */
        public static List<Integer> getCallTypesFromFlags(int flags) {
            List<Integer> typeList = new ArrayList<>();
            if ((flags & FlagType.INCOMING) == FlagType.INCOMING)
                typeList.add(CallReadable.Type.INCOMING);
            if ((flags & FlagType.OUTGOING) == FlagType.OUTGOING)
                typeList.add(CallReadable.Type.OUTGOING);
            if ((flags & FlagType.INCOMING_MISSED) == FlagType.INCOMING_MISSED)
                typeList.add(CallReadable.Type.INCOMING_MISSED);
            if ((flags & FlagType.OUTGOING_MISSED) == FlagType.OUTGOING_MISSED)
                typeList.add(CallReadable.Type.OUTGOING_MISSED);
            return typeList;
        }
    }
}
