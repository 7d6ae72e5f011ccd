/*
 * Wraps a stored Sms row as an SmsUpdatable, so the domain layer can read it through that
 * interface. Each getter reads the wrapped row on demand and normalizes stored codes into the
 * values the interface expects. Nothing is cached, so changes to the wrapped Sms show up on the
 * next call.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.sms.sqlite_sms;

import com.zalrobex.tutarifa.classic.models.Sms;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.SmsUpdatable;
import com.zalrobex.tutarifa.clean.utils.TextUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Adaptor that wraps Sms model class with the {@link SmsUpdatable} interface
 */

public class SqliteSms implements SmsUpdatable {

    private Sms rawSms;

    public SqliteSms(Sms rawSms) {
        this.rawSms = rawSms;
    }

    @Override
    public boolean countsLimit() {
        // Only a stored value of exactly 1 counts as true; 0 or any other number reads as false.
        return rawSms.getCountsLimit() == 1;
    }

    @Override
    public boolean countsMinimumConsumption() {
        return rawSms.getCountsMinimumConsumption() == 1.0;
    }

    @Override
    public Integer getCarrierToId() {
        // A missing carrier yields 0 rather than null, so callers never see a null id from this
        // wrapper.
        return rawSms.getCarrierTo() != null ? rawSms.getCarrierTo().getId() : 0;
    }

    @Override
    public String getContactName() {
        return rawSms.getContactName();
    }

    @Override
    public double getCostInCents() {
        return rawSms.getPrice();
    }

    @Override
    public String getCountryCode() {
        return rawSms.getCountryCode();
    }

    @Override
    public DateTime getDatetime() {
        // The stored datetime is epoch milliseconds, which the DateTime constructor takes in the
        // default zone.
        return new DateTime(rawSms.getDatetime());
    }

    @Override
    public int getDestinationType() {
        // Known destination types 1 to 3 pass through, and any other stored value collapses to 0.
        switch (rawSms.getDestinationType()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public String getEncodedPhone() {
        return Utils.baseEncode(getPhoneNumber());
    }

    @Override
    public int getId() {
        return rawSms.getId();
    }

    @Override
    public String getPhoneNumber() {
        return rawSms.getPhone();
    }

    @Override
    public int getRawCountryCode() {
        // An empty or null country code gives -1, and a non-numeric code makes Integer.parseInt
        // throw NumberFormatException.
        return !TextUtils.isEmpty(getCountryCode()) ? Integer.parseInt(getCountryCode()) : -1;
    }

    @Override
    public int getRelationLinePlanId() {
        return rawSms.getRelationLinePlan() != null ? rawSms.getRelationLinePlan().getId() : 0;
    }

    @Override
    public String getTimezone() {
        // The zone is the device default at call time, not a value stored with the row.
        return DateTimeZone.getDefault().toString();
    }

    @Override
    public int getType() {
        // Only types 1 and 2 are recognized; anything else becomes -1.
        switch (rawSms.getType()) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public boolean isRoaming() {
        return rawSms.isRoaming();
    }

    @Override
    public boolean isSent() {
        // Status 1 means sent, and the data source selects unsent rows by status 0.
        return rawSms.getStatus() == 1;
    }
}
