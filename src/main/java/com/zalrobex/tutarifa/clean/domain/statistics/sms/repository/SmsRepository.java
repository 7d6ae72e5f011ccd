/*
 * Declares SMS storage queries filtered by a type flag and tsa and tsb, totals either overall or
 * for one destination Carrier, and the unsent list paired with markSmsAsSent. Batch saving is
 * inherited from BatchSalvableRepository. FlagType bits are separate from the SmsReadable.Type
 * codes, and Parser turns a flag into the list of type codes.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.sms.repository;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.clean.domain.BatchSalvableRepository;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.SmsReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.SmsUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.TotalSmsConsumptionReadable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages all different tasks regarding SMS. Through this repository
 * all actions that imply the sms list should be performed.
 */
public interface SmsRepository<SMS extends SmsUpdatable> extends BatchSalvableRepository<SmsUpdatable> {

    List<SMS> getSmsList(@SmsTypeFlags int flagType, long tsa, long tsb);

    TotalSmsConsumptionReadable getTotalSmsConsumption(long tsa, long tsb);

    TotalSmsConsumptionReadable getTotalSmsConsumptionByCarrierDestination(long tsa, long tsb, Carrier carrierTo);

    List<SMS> getUnsentSmsList(@SmsTypeFlags int flagType, long tsa, long tsb);

    void markSmsAsSent(List<SMS> smsList);

    @Retention(RetentionPolicy.SOURCE)
    @interface SmsTypeFlags {
    }

    class FlagType {
        public static final int INCOMING = 1;
        /**
         * INCOMING is bit value 1 and OUTGOING is bit value 2, so INCOMING | OUTGOING equals 3.
         */
        public static final int OUTGOING = 1 << 1;
        /**
         * ALL is -1, which has every bit set, so both checks in getSmsTypesFromFlag pass and it
         * yields [1, 2].
         */
        public static final int ALL = -1;
    }

    class Parser {
        public static List<Integer> getSmsTypesFromFlag(@SmsTypeFlags int flag) {
            List<Integer> typeList = new ArrayList<>();
            // Example: flag 2 gives 2 & 1 = 0, so only OUTGOING (2) is added; flag 0 returns an
            // empty list.
            if ((flag & FlagType.INCOMING) == FlagType.INCOMING)
                typeList.add(SmsReadable.Type.INCOMING);
            if ((flag & FlagType.OUTGOING) == FlagType.OUTGOING)
                typeList.add(SmsReadable.Type.OUTGOING);

            return typeList;
        }
    }
}
