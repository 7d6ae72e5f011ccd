/*
 * Prepares one SMS for the message list. It stores a contact photo URI found by number, the
 * contact name and the number as given. It also formats day and time text from the datetime,
 * applies Utils.priceWithTaxes to the cost and sets an international flag from country codes. All
 * values are set in the constructor, which needs a Context for the photo lookup.
 */
package com.zalrobex.tutarifa.clean.view.statistics.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.SmsReadable;

public class StatisticsSms implements DailySection {

    private Uri photoContactUri;
    private String contactName;
    private String phoneNumber;
    private String day;
    private String time;
    private double costInCents;
    private boolean isInternational;

    public StatisticsSms(Context context, SmsReadable smsReadable,
                         Integer currentCountryCode) {

        this.photoContactUri = Utils.getContactPhotoUriByPhoneNumber(context, smsReadable.getPhoneNumber());
        this.contactName = smsReadable.getContactName();
        // Kept as received, unlike StatisticsCall, which formats the number nationally.
        this.phoneNumber = smsReadable.getPhoneNumber();

        // Same day and 24-hour time patterns as StatisticsCall.
        this.day = smsReadable.getDatetime().toString("EEEE d MMMM");
        this.time = smsReadable.getDatetime().toLocalTime().toString("HH:mm");

        this.costInCents = Utils.priceWithTaxes(smsReadable.getCostInCents());

        // Despite the local name, this holds the destination country code string, not a cost.
        String cost = smsReadable.getCountryCode();

        boolean isCountryCodeAvailable;

        // True only when both codes are present and differ; a non-numeric code makes parseInt
        // throw.
        if (currentCountryCode == null || TextUtils.isEmpty(cost)) {
            isCountryCodeAvailable = false;
        } else {

            int phoneDestinationCountryCode = Integer.parseInt(cost);

            isCountryCodeAvailable = phoneDestinationCountryCode != currentCountryCode;
        }

        this.isInternational = isCountryCodeAvailable;


    }

    public String getContactName() {
        return contactName;
    }

    public double getCostInCents() {
        return costInCents;
    }

    public String getDay() {
        return day;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Uri getPhotoContactUri() {
        return photoContactUri;
    }

    public String getTime() {
        return time;
    }

    public boolean isInternational() {
        return isInternational;
    }
}
