package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.voip;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.VoipConsumption;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.VoipUpdatable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Adapts a stored classic VoipConsumption record to the domain interface. Missing numbers read
 * as 0.
 */
public class SqliteVoip implements VoipUpdatable {

    private final VoipConsumption voipConsumption;

    public SqliteVoip(VoipConsumption voipConsumption) {
        this.voipConsumption = voipConsumption;
    }

    @Override
    public int getId() {
        return voipConsumption.getId();
    }

    @Override
    public int getRelationLinePlanId() {
        RelationLinePlan relationLinePlan = voipConsumption.getRelationLinePlan();
        return relationLinePlan != null ? relationLinePlan.getId() : -1;
    }

    @Override
    public String getEncodedPhoneNumber() {
        return voipConsumption.getPhoneNumber();
    }

    @Override
    public String getPhoneNumber() {
        String encoded = getEncodedPhoneNumber();
        return encoded != null ? Utils.baseDecode(encoded) : null;
    }

    @Override
    public String getPackageName() {
        return voipConsumption.getAppPackage();
    }

    @Override
    public String getWhatsAppText() {
        return voipConsumption.getWhatsappText();
    }

    @Override
    public String getNotificationText() {
        return voipConsumption.getWhatsappText();
    }

    @Override
    public int getType() {
        return voipConsumption.getType();
    }

    @Override
    public DateTime getDatetime() {
        return voipConsumption.getDatetime();
    }

    @Override
    public String getTimezone() {
        return DateTimeZone.getDefault().toString();
    }

    @Override
    public long getDurationInSeconds() {
        Long duration = voipConsumption.getDuration();
        return duration != null ? duration : 0L;
    }

    @Override
    public double getPrice() {
        Double price = voipConsumption.getPrice();
        return price != null ? price : 0d;
    }

    @Override
    public double getSavingPrice() {
        Double savingPrice = voipConsumption.getSavingPrice();
        return savingPrice != null ? savingPrice : 0d;
    }

    @Override
    public double getMobileBytes() {
        Double mobileBytes = voipConsumption.getMobileBytes();
        return mobileBytes != null ? mobileBytes : 0d;
    }

    @Override
    public double getWifiBytes() {
        Double wifiBytes = voipConsumption.getWifiBytes();
        return wifiBytes != null ? wifiBytes : 0d;
    }

    @Override
    public boolean isSent() {
        return voipConsumption.getStatus() == VoipConsumption.STATUS_SENT;
    }
}
