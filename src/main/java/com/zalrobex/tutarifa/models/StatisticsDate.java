/*
 * Wraps a date string as an ItemByDay entry whose isSection always returns true, with the date
 * fixed at construction.
 */
package com.zalrobex.tutarifa.models;

import com.zalrobex.tutarifa.activity.statistics.ItemByDay;

public class StatisticsDate implements ItemByDay {
    private final String date;

    public StatisticsDate(String date) {
        this.date = date;
    }

    @Override
    public boolean isSection() {
        return true;
    }

    public String getDate() {
        return date;
    }
}
