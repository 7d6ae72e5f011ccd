/*
 * Builds a comparison precision snapshot from the current line plan. The level comes from how many
 * monthly periods have passed since the first internet data, and the next level and percentage are
 * derived from it. The level-up date is the day after the current billing period ends. The current
 * plan is fetched twice, once for the level and once for the date.
 */
package com.zalrobex.tutarifa.clean.domain.comparison.usecase;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.comparison.model.ComparisonPrecision;

import org.joda.time.DateTime;

public class GetComparisonPrecision {

    public ComparisonPrecision getComparisonPrecision() {
        return new DefaultComparisonPrecision(
                getCurrentLevel(),
                getDateTimeToLevelUp()
        );
    }

    private static class DefaultComparisonPrecision implements ComparisonPrecision {

        int currentLevel;
        int nextLevel;
        float percentage;
        DateTime levelUpDateTime;

        @Override
        public int getCurrentLevel() {
            return currentLevel;
        }

        @Override
        public int getNextLevel() {
            return nextLevel;
        }

        @Override
        public float getPercentage() {
            return percentage;
        }

        @Override
        public DateTime dateForLevelUp() {
            return levelUpDateTime;
        }

        private DefaultComparisonPrecision(int currentLevel, DateTime levelUpDateTime) {
            this.currentLevel = currentLevel;
            // The next level is derived, not passed in; for example GOLD gives PLATINUM, and
            // DIAMOND gives NONE.
            this.nextLevel = Level.getNextLevel(currentLevel);
            // The int percentage is widened to float, so GOLD becomes 60.0f.
            this.percentage = Level.Percentages.parse(currentLevel);
            this.levelUpDateTime = levelUpDateTime;
        }
    }

    /**
     * With no current plan the level is NONE, which gives a next level of NONE and a percentage of
     * 0.
     */
    private int getCurrentLevel() {

        final RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
        if (relationLinePlan == null)
            return ComparisonPrecision.Level.NONE;

        final int periodSinceFirstInternetData = relationLinePlan.getAllMonthlyPeriodsSinceFirstInternetData().size();

        return getCurrentLevel(periodSinceFirstInternetData);
    }

    private DateTime getDateTimeToLevelUp() {

        // Fallback for when there is no plan: midnight at the start of the day one month from now.
        final DateTime defaultDate = DateTime.now().plusMonths(1).withTimeAtStartOfDay();

        final RelationLinePlan currentRelationLinePlan = RelationLinePlan.getCurrent();
        if (currentRelationLinePlan == null)
            return defaultDate;

        // For example, a period ending on the 14th gives a level-up on the 15th at the same time
        // of day.
        return currentRelationLinePlan.getBillingPeriod().getEnd().plusDays(1);
    }

    /**
     * Zero or negative counts still give BRONZE, not NONE. Counts 2, 3 and 4 give SILVER, GOLD and
     * PLATINUM, and 5 or more give DIAMOND, which then has next level NONE and percentage 100.
     */
    private int getCurrentLevel(int periodSinceFirstInternetData) {
        if (periodSinceFirstInternetData <= 0)
            return ComparisonPrecision.Level.BRONZE;
        switch (periodSinceFirstInternetData) {
            case 1:
                return ComparisonPrecision.Level.BRONZE;
            case 2:
                return ComparisonPrecision.Level.SILVER;
            case 3:
                return ComparisonPrecision.Level.GOLD;
            case 4:
                return ComparisonPrecision.Level.PLATINUM;
            default:
                return ComparisonPrecision.Level.DIAMOND;
        }
    }
}
