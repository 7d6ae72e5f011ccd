/*
 * Maps one VoIP record from server JSON, filled by Gson, onto the VoipUpdatable interface. Getters
 * mostly pass fields through. The phone number stays encoded until getPhoneNumber decodes it with
 * Utils.baseDecode via getEncodedPhoneNumber, and the epoch-millisecond timestamp becomes a Joda
 * DateTime. The byte counts are widened from long to double on return.
 */
package com.zalrobex.tutarifa.clean.domain.api.model.data.response;

import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.VoipUpdatable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class VoipResponse implements VoipUpdatable {

    @Expose
    @SerializedName("idRelationLinePlan")
    private int idRelationLinePlan;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("appPackage")
    private String appPackage;

    @Expose
    @SerializedName("whatsappText")
    private String whatsappText;

    @Expose
    @SerializedName("type")
    private int type;

    /**
     * Returned by getDurationInSeconds without conversion.
     */
    @Expose
    @SerializedName("duration")
    private long duration;

    @Expose
    @SerializedName("price")
    private double price;

    @Expose
    @SerializedName("savingPrice")
    private double savingPrice;

    @Expose
    @SerializedName("mobileBytes")
    private long mobileBytes;

    @Expose
    @SerializedName("wifiBytes")
    private long wifiBytes;

    @Expose
    @SerializedName("datetime")
    private long timestamp;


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
    public String getEncodedPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getPhoneNumber() {
        return Utils.baseDecode(getEncodedPhoneNumber());
    }

    @Override
    public String getPackageName() {
        return appPackage;
    }

    @Override
    public String getWhatsAppText() {
        return whatsappText;
    }

    @Override
    public String getNotificationText() {
        // Returns the same whatsappText field as getWhatsAppText.
        return whatsappText;
    }

    @Override
    public int getType() {
        return type;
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
    public long getDurationInSeconds() {
        return duration;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public double getSavingPrice() {
        return savingPrice;
    }

    /**
     * The long field is widened to double to fit the interface's return type.
     */
    @Override
    public double getMobileBytes() {
        return mobileBytes;
    }

    @Override
    public double getWifiBytes() {
        return wifiBytes;
    }

    @Override
    public boolean isSent() {
        return true;
    }
}
