/*
 * Copies one VoIP call record into list values. It keeps type, number, billed duration, saving and
 * mobile and Wi-Fi byte counts as given. Only the datetime is turned into text, as a day label and
 * a 24-hour time.
 */
package com.zalrobex.tutarifa.clean.view.statistics.viewmodel;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.VoipReadable;

public class StatisticsVoipCall implements DailySection {

    /**
     * Copied unchanged; its meaning comes from VoipReadable.
     */
    private int type;
    private String phoneNumber;
    private String day;
    private String time;
    private long durationInSeconds;
    /**
     * Taken from getSavingPrice as is, with no tax step, unlike call and SMS costs.
     */
    private double savingInCents;
    private double mobileBytes;
    private double wifiBytes;

    public StatisticsVoipCall(VoipReadable voipReadable) {

        this.type = voipReadable.getType();
        this.phoneNumber = voipReadable.getPhoneNumber();

        // Same day pattern as calls and SMS, so getDay gives a comparable label.
        this.day = voipReadable.getDatetime().toString("EEEE d MMMM");
        this.time = voipReadable.getDatetime().toLocalTime().toString("HH:mm");

        this.durationInSeconds = voipReadable.getDurationInSeconds();
        this.savingInCents = voipReadable.getSavingPrice();
        this.mobileBytes = voipReadable.getMobileBytes();
        this.wifiBytes = voipReadable.getWifiBytes();

    }


    @Override
    public String getDay() {
        return day;
    }

    public long getDurationInSeconds() {
        return durationInSeconds;
    }

    public double getMobileBytes() {
        return mobileBytes;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public double getSavingInCents() {
        return savingInCents;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public double getWifiBytes() {
        return wifiBytes;
    }
}
