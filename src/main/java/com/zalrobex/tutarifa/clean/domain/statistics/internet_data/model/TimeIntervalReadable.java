package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model;

import org.joda.time.DateTime;

/**
 * A total computed over a time interval, with the interval's start and end.
 */
public interface TimeIntervalReadable {

    DateTime getStartTime();

    DateTime getEndTime();
}
