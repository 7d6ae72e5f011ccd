/*
 * Wraps a ComparisonPrecision for display. It passes the level and percentage straight through,
 * and works out once, in the constructor, how many whole days remain until the level-up date; the
 * countdown is not recomputed later.
 */
package com.zalrobex.tutarifa.clean.view.comparison.viewmodel;

import com.zalrobex.tutarifa.clean.domain.comparison.model.ComparisonPrecision;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class ComparisonPrecisionInfo {

    private ComparisonPrecision rawData;
    private long countdownToNextLevelInDays;

    public ComparisonPrecisionInfo(ComparisonPrecision rawData) {
        this.rawData = rawData;
        // A Joda Interval rejects an end before its start, so a level-up date already in the past
        // counts as zero days.
        DateTime now = DateTime.now();
        if (now.isAfter(rawData.dateForLevelUp())) {
            countdownToNextLevelInDays = 0;
        } else {
            Interval interval = new Interval(now, rawData.dateForLevelUp());
            // getStandardDays counts whole 24-hour days and drops the remainder, so a level-up 47
            // hours away gives 1 and one 20 hours away gives 0.
            countdownToNextLevelInDays = interval.toDuration().getStandardDays();
        }
    }

    public int getCountdownToNextLevelInDays() {
        // Narrowed to int for the view.
        return (int) countdownToNextLevelInDays;
    }

    public int getCurrentLevel() {
        return rawData.getCurrentLevel();
    }

    public int getNextLevel() {
        return rawData.getNextLevel();
    }

    public float getPercentage() {
        return rawData.getPercentage();
    }
}
