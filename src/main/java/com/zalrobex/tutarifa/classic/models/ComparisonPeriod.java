/*
 * Wraps a Joda-Time Interval from start to end with a provisional flag that begins false and can
 * be changed later; toString prints both ends.
 */
package com.zalrobex.tutarifa.classic.models;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class ComparisonPeriod {

    //--- Member attributes ----------------------------------------------------------------------
    private Interval period;
    private boolean provisional;


    //--- Constructors ---------------------------------------------------------------------------
    public ComparisonPeriod(DateTime start, DateTime end) {
        // Joda's Interval throws IllegalArgumentException when end is before start.
        this.period = new Interval(start, end);
        this.provisional = false;
    }

    //--- Getters & Setters ----------------------------------------------------------------------
    public Interval getPeriod() {
        return period;
    }

    public boolean isProvisional() {
        return provisional;
    }

    public void setProvisional(boolean provisional) {
        this.provisional = provisional;
    }


    @Override
    public String toString() {
        // Prints both ends with DateTime.toString(), i.e. ISO-8601 format.
        return "From " + this.period.getStart().toString() + " to " + this.period.getEnd().toString();
    }
}
