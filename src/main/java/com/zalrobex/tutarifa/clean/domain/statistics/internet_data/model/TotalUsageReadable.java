package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model;

/**
 * Internet data used in a time interval: bytes sent and received over mobile, roaming and wifi,
 * app usage time, the cost and the VoIP calls' bytes and saving.
 */
public interface TotalUsageReadable extends TimeIntervalReadable {

    double getCostInCents();

    double getMobileBytesReceived();

    double getMobileBytesSent();

    double getMobileVoipBytes();

    double getRoamingBytesReceived();

    double getRoamingBytesSent();

    long getTimeUsageInMillis();

    double getVoipSavingInCents();

    double getWifiBytesReceived();

    double getWifiBytesSent();

    double getWifiVoipBytes();
}
