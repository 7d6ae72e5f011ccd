package com.zalrobex.tutarifa.clean.domain.statistics.sms.model;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimeIntervalReadable;

/**
 * Represents the result of counting all the sms added to the application
 * during a certain time period. This is the object that should
 * be returned by the repository when we request the total quantity
 * of sms consumed.
 */
public interface TotalSmsConsumptionReadable extends TimeIntervalReadable {

    double getCostInCents();

    /**
     * These are two separate counts for the same interval. The cost uses cents, as in SmsReadable.
     */
    int getSmsCount();

    int getDestinationsCount();

}
