/*
 * Maps one SMS record from server JSON, as filled by Gson, onto the SmsUpdatable interface. Most
 * getters return parsed fields directly. The phone number is kept encoded and decoded on request
 * with Utils.baseDecode, and the epoch-millisecond timestamp becomes a Joda DateTime. The id,
 * timezone, contact name and sent flag come from fixed values or the device rather than from the
 * JSON.
 */
package com.zalrobex.tutarifa.clean.domain.api.model.data.response;

import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.SmsUpdatable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SmsResponse implements SmsUpdatable {

    @Expose
    @SerializedName("idRelationLinePlan")
    private int idRelationLinePlan;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("price")
    private double price;

    /**
     * Epoch milliseconds; a missing key leaves 0, which getDatetime turns into the epoch instant.
     */
    @Expose
    @SerializedName("datetime")
    private long timestamp;

    @Expose
    @SerializedName("countsLimit")
    private boolean countsLimit;

    @Expose
    @SerializedName("countsMinimumConsumption")
    private boolean countsMinimumConsumption;

    /**
     * Declared as Integer so an absent or null key stays null instead of becoming 0.
     */
    @Expose
    @SerializedName("idCarrierTo")
    private Integer idCarrierTo;

    @Expose
    @SerializedName("destinationType")
    private int destinationType;

    @Expose
    @SerializedName("countryCode")
    private int countryCode;

    @Expose
    @SerializedName("isRoaming")
    private boolean isRoaming;


    @Override
    public int getId() {
        // Returns 0 for every instance; the JSON mapping carries no id key.
        return 0;
    }

    @Override
    public int getRelationLinePlanId() {
        return idRelationLinePlan;
    }

    @Override
    public String getEncodedPhone() {
        return phoneNumber;
    }

    @Override
    public String getPhoneNumber() {
        // Decodes the stored value on each call, while getEncodedPhone returns it unchanged.
        return Utils.baseDecode(phoneNumber);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public double getCostInCents() {
        return price;
    }

    @Override
    public DateTime getDatetime() {
        return new DateTime(timestamp);
    }

    @Override
    public String getTimezone() {
        // Taken from the JVM's default zone at call time, not from the JSON.
        return DateTimeZone.getDefault().toString();
    }

    @Override
    public boolean countsLimit() {
        return countsLimit;
    }

    @Override
    public boolean countsMinimumConsumption() {
        return countsMinimumConsumption;
    }

    @Override
    public Integer getCarrierToId() {
        // A missing or zero carrier id means no known destination carrier
        return idCarrierTo == null || idCarrierTo == 0 ? null : idCarrierTo;
    }

    @Override
    public int getDestinationType() {
        return destinationType;
    }

    @Override
    public String getCountryCode() {
        // Turns the raw int into text, so 34 becomes "34" and a missing key gives "0".
        return String.valueOf(getRawCountryCode());
    }

    @Override
    public int getRawCountryCode() {
        return countryCode;
    }

    @Override
    public boolean isRoaming() {
        return isRoaming;
    }

    @Override
    public String getContactName() {
        // The JSON carries no contact, so an empty name is returned.
        return "";
    }

    @Override
    public boolean isSent() {
        return true;
    }
}
