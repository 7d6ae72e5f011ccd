/*
 * Wraps a stored Call row as a CallUpdatable. It turns the row's integer flags into booleans and
 * its fields into the interface's types on each getter call, with nothing cached. The 1/0
 * conventions here mirror the ones that SqliteCallDataSource.save writes, so a call read through
 * this wrapper and saved again keeps its flags.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.calls.sqlite_calls;

import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.CallUpdatable;
import com.zalrobex.tutarifa.clean.utils.TextUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SqliteCall implements CallUpdatable {

    public SqliteCall(Call rawCall) {
        this.rawCall = rawCall;
    }

    private Call rawCall;

    //region CallUpdatable implementation
    @Override
    public boolean countsForLimit() {
        return rawCall.getCountsLimit() == 1;
    }

    @Override
    public boolean countsForMinimumConsumption() {
        return rawCall.getCountsMinimumConsumption() == 1;
    }

    @Override
    public Integer getCarrierToId() {
        // A missing destination carrier reads as 0 rather than null.
        return (rawCall.getCarrierTo() != null) ? rawCall.getCarrierTo().getId() : 0;
    }

    @Override
    public String getContactName() {
        return rawCall.getContactName();
    }

    @Override
    public double getCostInCents() {
        return rawCall.getPrice();
    }

    @Override
    public String getCountryCode() {
        return rawCall.getCountryCode();
    }

    @Override
    public DateTime getDatetime() {
        return new DateTime(rawCall.getDatetime());
    }

    @Override
    public int getDestinationType() {
        // Values 1 to 3 pass through and anything else becomes 0; for example, a stored 7 is
        // reported as 0.
        switch (rawCall.getDestinationType()) {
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
    public long getDurationBillingInSeconds() {
        return rawCall.getDurationBilling();
    }

    @Override
    public long getDurationRealInSeconds() {
        return rawCall.getDurationReal();
    }

    @Override
    public String getEncodedPhoneNumber() {
        return Utils.baseEncode(getPhoneNumber());
    }

    @Override
    public int getId() {
        return rawCall.getId();
    }

    @Override
    public String getPhoneNumber() {
        return rawCall.getPhone();
    }

    @Override
    public int getRawCountryCode() {
        // An empty country code gives -1; a non-numeric code such as "ES" makes Integer.parseInt
        // throw NumberFormatException.
        return (!TextUtils.isEmpty(getCountryCode())) ? Integer.parseInt(getCountryCode()) : -1;
    }

    @Override
    public int getRelationLinePlanId() {
        return (rawCall.getRelationLinePlan() != null) ? rawCall.getRelationLinePlan().getId() : 0;
    }

    @Override
    public String getTimezone() {
        // This is the device's default zone at the moment the getter runs, not a zone stored with
        // the call.
        return DateTimeZone.getDefault().toString();
    }

    @Override
    public int getType() {
        // Values 1 to 3 pass through; any other stored type, including 0, is reported as 4.
        switch (rawCall.getType()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 4;
        }
    }

    @Override
    public boolean isRoaming() {
        return rawCall.getRoaming() == 1;
    }

    @Override
    public boolean isSent() {
        // Only status 1 counts as sent; the data source selects status 0 rows as unsent.
        return rawCall.getStatus() == 1;
    }
    //endregion
}
