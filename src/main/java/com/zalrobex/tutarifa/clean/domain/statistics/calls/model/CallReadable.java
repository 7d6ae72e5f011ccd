/*
 * Read-only view of one phone call: contact, number, time, country, billed duration, cost in
 * cents, and direction or missed state. It also carries the destination type it inherits.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.calls.model;

import androidx.annotation.IntDef;

import com.zalrobex.tutarifa.clean.domain.statistics.DestinationReadable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.joda.time.DateTime;

public interface CallReadable extends DestinationReadable {

    @IntDef({Type.INCOMING, Type.OUTGOING, Type.INCOMING_MISSED, Type.OUTGOING_MISSED})
    @Retention(RetentionPolicy.SOURCE)
    @interface CallType {
    }

    String getContactName();

    String getPhoneNumber();

    DateTime getDatetime();

    String getCountryCode();

    double getCostInCents();

    long getDurationBillingInSeconds();

    @CallType
    int getType();

    /**
     * Call types start at 1, so 0 is not a valid call type here, unlike DestinationReadable.Type,
     * where 0 is UNKNOWN.
     */
    class Type {

        public static final int INCOMING = 0x1;
        public static final int OUTGOING = 0x2;
        public static final int INCOMING_MISSED = 0x3;
        public static final int OUTGOING_MISSED = 0x4;
    }
}
