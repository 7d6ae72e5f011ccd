package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model;

import org.joda.time.DateTime;

/**
 * A call made through a VoIP app (such as WhatsApp): when, how long, the data it used and what it
 * saved compared with a phone call.
 */
public interface VoipReadable {

    int getType();

    String getPhoneNumber();

    String getPackageName();

    String getWhatsAppText();

    String getNotificationText();

    DateTime getDatetime();

    long getDurationInSeconds();

    double getPrice();

    double getSavingPrice();

    double getMobileBytes();

    double getWifiBytes();
}
