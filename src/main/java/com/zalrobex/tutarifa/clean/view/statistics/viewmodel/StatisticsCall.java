/*
 * Prepares one phone call for the call list. It looks up a contact photo URI by number and formats
 * the number for the current country region. The datetime becomes day and time text. Billed
 * duration and cost after Utils.priceWithTaxes are stored, and an international flag is derived
 * from country codes. All work happens in the constructor, which needs a Context for the photo
 * lookup.
 */
package com.zalrobex.tutarifa.clean.view.statistics.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.utils.PhoneNumberManager;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.CallReadable;

public class StatisticsCall implements DailySection {

    private Uri photoContactUri;
    private String contactName;
    private String formattedPhoneNumber;
    private String day;
    private String time;
    private long durationInSeconds;
    private double costInCents;
    private boolean isInternational;


    public StatisticsCall(Context context, CallReadable callReadable,
            Integer currentCountryCode) {

        // The photo lookup uses the raw number, before the national formatting below.
        this.photoContactUri = Utils.getContactPhotoUriByPhoneNumber(context, callReadable.getPhoneNumber());
        this.contactName = callReadable.getContactName();
        this.formattedPhoneNumber = formatPhoneNumber(callReadable.getPhoneNumber());

        // Pattern EEEE d MMMM gives full weekday, day number and full month name; getDay returns
        // this as the item's day label.
        this.day = callReadable.getDatetime().toString("EEEE d MMMM");
        // 24-hour clock with two-digit hour and minute.
        this.time = callReadable.getDatetime().toLocalTime().toString("HH:mm");

        this.durationInSeconds = callReadable.getDurationBillingInSeconds();
        // Stores the value returned by Utils.priceWithTaxes, not the record's raw cost.
        this.costInCents = Utils.priceWithTaxes(callReadable.getCostInCents());

        String readableCountryCode = callReadable.getCountryCode();

        boolean isCountryCodeAvailable;

        // Flag is true only when both codes are known and differ, e.g. current 34 and destination
        // "44" gives true, "34" gives false, and a null current code or empty destination gives
        // false.
        if (currentCountryCode == null || TextUtils.isEmpty(readableCountryCode)) {
            isCountryCodeAvailable = false;
        } else {

            // A non-numeric destination code makes Integer.parseInt throw NumberFormatException
            // out of the constructor.
            int phoneDestinationCountryCode = Integer.parseInt(readableCountryCode);

            // currentCountryCode is unboxed here, which the null check above makes possible.
            isCountryCodeAvailable = phoneDestinationCountryCode != currentCountryCode;
        }

        this.isInternational = isCountryCodeAvailable;
    }

    /**
     * Formats to national style for Country.getCurrentCountryRegion() and keeps only the number
     * from the result.
     */
    private String formatPhoneNumber(String phoneNumberString) {
        return new PhoneNumberManager().getPhoneNumberFormattedToNational(phoneNumberString, Country.getCurrentCountryRegion())
                .getNumber();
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

    public long getDurationInSeconds() {
        return durationInSeconds;
    }

    public String getFormattedPhoneNumber() {
        return formattedPhoneNumber;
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
