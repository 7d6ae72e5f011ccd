/*
 * Maps one call record from JSON onto CallUpdatable, so code that reads calls through that
 * interface can take these records. Most getters return a parsed field unchanged. A few derive
 * their value: the decoded phone number, the carrier id and the call time.
 */
package com.zalrobex.tutarifa.clean.domain.api.model.data.response;

import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.CallUpdatable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Gson-mapped call record from the server. Ids, contact name, timezone and sent state are
 * fixed values here rather than read from JSON.
 */
public class CallResponse implements CallUpdatable {

    @Expose
    @SerializedName("phoneNumber")
    private String phone;

    @Expose
    @SerializedName("countryCode")
    private int countryCode;

    @Expose
    @SerializedName("price")
    private double price;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("destinationType")
    private int destinationType;

    @Expose
    @SerializedName("durationReal")
    private long durationRealInSeconds;

    @Expose
    @SerializedName("durationBilling")
    private long durationBillingInSeconds;

    @Expose
    @SerializedName("datetime")
    private long timestamp;

    @Expose
    @SerializedName("idRelationLinePlan")
    private int idRelationLinePlan;

    @Expose
    @SerializedName("isRoaming")
    private boolean isRoaming;

    @Expose
    @SerializedName("countsMinimumConsumption")
    private boolean countsMinimumConsumption;

    @Expose
    @SerializedName("countsLimit")
    private boolean countsLimit;

    /**
     * Boxed so that a missing key stays null rather than becoming 0. getCarrierToId also folds 0
     * into null.
     */
    @Expose
    @SerializedName("idCarrierTo")
    private Integer idCarrierTo;

    @Override
    public boolean countsForLimit() {
        return countsLimit;
    }

    @Override
    public boolean countsForMinimumConsumption() {
        return countsMinimumConsumption;
    }

    @Override
    public Integer getCarrierToId() {
        // Null is tested first, so the == 0 comparison never unboxes null. For example, 0 and an
        // absent key both yield null, while 7 yields 7.
        return idCarrierTo == null || idCarrierTo == 0 ? null : idCarrierTo;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getContactName() {
        return "";
    }

     @Override
    public String getTimezone() {
        // Read from the device's default zone each time this is called, so the result follows any
        // change to that default.
        return DateTimeZone.getDefault().toString();
    }

    @Override
    public boolean isRoaming() {
        return isRoaming;
    }

    @Override
    public double getCostInCents() {
        // Returns price exactly as parsed, with no unit conversion.
        return price;
    }

    @Override
    public String getCountryCode() {
        // Built from the int field: 34 becomes "34", with no plus sign or padding added.
        return String.valueOf(getRawCountryCode());
    }

    @Override
    public DateTime getDatetime() {
        // Joda's DateTime(long) reads timestamp as epoch milliseconds in the default zone.
        return new DateTime(timestamp);
    }

    @Override
    public int getDestinationType() {
        return destinationType;
    }

    @Override
    public long getDurationBillingInSeconds() {
        return durationBillingInSeconds;
    }

    @Override
    public long getDurationRealInSeconds() {
        return durationRealInSeconds;
    }

    @Override
    public String getEncodedPhoneNumber() {
        // Returns the phoneNumber value as received, without passing it through Utils.baseDecode.
        return phone;
    }

    @Override
    public String getPhoneNumber() {
        // Decoding runs on every call; the stored field keeps the received form.
        return Utils.baseDecode(phone);
    }

    @Override
    public int getRawCountryCode() {
        return countryCode;
    }

    @Override
    public boolean isSent() {
        return true;
    }

    @Override
    public int getRelationLinePlanId() {
        return idRelationLinePlan;
    }

    @Override
    public int getType() {
        return type;
    }
}
