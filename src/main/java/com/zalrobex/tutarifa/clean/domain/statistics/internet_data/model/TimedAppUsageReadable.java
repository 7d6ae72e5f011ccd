package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model;

import org.joda.time.DateTime;

/**
 * App usage of one day: the counters of AppUsageReadable plus the day it belongs to and whether
 * the app is free in the plan.
 */
public interface TimedAppUsageReadable extends AppUsageReadable {

    DateTime getDateTime();

    boolean isFree();
}
