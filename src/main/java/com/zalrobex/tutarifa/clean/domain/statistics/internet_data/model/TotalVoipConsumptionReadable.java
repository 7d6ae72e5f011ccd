package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model;

/**
 * The VoIP calls of a time interval added up.
 */
public interface TotalVoipConsumptionReadable extends TimeIntervalReadable {

    int getCallsCount();

    long getDurationInSeconds();

    double getMobileBytes();

    double getWifiBytes();

    double getSavingInCents();
}
