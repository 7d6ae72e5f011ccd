package com.zalrobex.tutarifa.clean.domain.statistics.sms.model;

import com.zalrobex.tutarifa.clean.domain.statistics.DestinationReadable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.joda.time.DateTime;

/**
 * Represents the minimum data of a sms needed by the application. <br>
 * This interface represents a sms which has already been saved in the system.
 * This is the object that should be returned by the repository when it retrieves a
 * sms that is in the system.
 */
public interface SmsReadable extends DestinationReadable {

    DateTime getDatetime();

    double getCostInCents();

    String getContactName();

    /**
     * Values are the Type constants. SmsType has source retention only, so nothing checks the int
     * at runtime.
     */
    @SmsType int getType();

    String getPhoneNumber();

    String getCountryCode();

    String getTimezone();

    @Retention(RetentionPolicy.SOURCE)
    @interface SmsType {

    }

    public class Type {
        /**
         * -1 matches neither INCOMING nor OUTGOING. It equals SmsRepository.FlagType.ALL, but
         * these are plain values, not bit flags.
         */
        public static final int ANY = -1;
        public static final int INCOMING = 1;
        public static final int OUTGOING = 2;
    }


}
