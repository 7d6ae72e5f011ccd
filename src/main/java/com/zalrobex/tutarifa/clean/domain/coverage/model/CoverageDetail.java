/*
 * Holds the time a line plan spent on each network generation and without coverage, and turns
 * those times into percentages of their combined total. A Builder subclass accumulates durations
 * through its add methods, and the constructor copies the totals into final fields. The total is
 * the 2G, 3G, 4G and 5G times plus limited-coverage and no-coverage time.
 */
package com.zalrobex.tutarifa.clean.domain.coverage.model;

import com.zalrobex.tutarifa.classic.models.IBuilder;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.utils.Utils;

public abstract class CoverageDetail {

    private final RelationLinePlan relationLinePlan;
    private final long millisIn2G;
    private final long millisIn3G;
    private final long millisIn4G;
    private final long millisIn5G;
    private final long millisInNoCoverage;
    private final long millisInCoverageLimited;

    public long getMillisIn2G() {
        return millisIn2G;
    }

    public long getMillisIn3G() {
        return millisIn3G;
    }

    public long getMillisIn4G() {
        return millisIn4G;
    }

    public long getMillisInCoverageLimited() {
        return millisInCoverageLimited;
    }

    public long getMillisInNoCoverage() {
        return millisInNoCoverage;
    }

    /**
     * Divides in float and passes the result to Utils.round with 2. For example, 30,000 ms of 2G
     * in a total of 150,000 ms gives 30,000 × 100 / 150,000 = 20. When every time is zero the
     * division is 0/0, which yields NaN before rounding, so callers can check areValidTimes first.
     */
    private float getTimePercentFromTotal(long timeInMillis) {
        return Utils.round(timeInMillis * 100.0F / getTotalTime(), 2);
    }

    private long getTotalTime() {
        return getTotalTimeCoverage() + getTotalTimeNoCoverage();
    }

    private long getTotalTimeCoverage() {
        return millisIn2G + millisIn3G + millisIn4G + millisIn5G;
    }

    private long getTotalTimeNoCoverage() {
        return millisInCoverageLimited + millisInNoCoverage;
    }

    public float get2GTimePercent() {
        return getTimePercentFromTotal(millisIn2G);
    }

    public float get3GTimePercent() {
        return getTimePercentFromTotal(millisIn3G);
    }

    public float get4GTimePercent() {
        return getTimePercentFromTotal(millisIn4G);
    }

    public float get5GTimePercent() {
        return getTimePercentFromTotal(millisIn5G);
    }

    /**
     * Sums the four generation times, so this value, the no-coverage percent and the
     * limited-coverage percent together account for the whole total before rounding.
     */
    public float getInCoverageTimePercent() {
        return getTimePercentFromTotal(getTotalTimeCoverage());
    }

    /**
     * Counts only no-coverage time; limited coverage has its own percent.
     */
    public float getNoCoverageTimePercent() {
        return getTimePercentFromTotal(millisInNoCoverage);
    }

    public float getCoverageLimitedTimePercent() {
        return getTimePercentFromTotal(millisInCoverageLimited);
    }

    public CoverageDetail(Builder builder) {
        relationLinePlan = builder.relationLinePlan;
        millisIn2G = builder.millisIn2G;
        millisIn3G = builder.millisIn3G;
        millisIn4G = builder.millisIn4G;
        millisIn5G = builder.millisIn5G;
        millisInCoverageLimited = builder.millisInCoverageLimited;
        millisInNoCoverage = builder.millisInNoCoverage;
    }

    /**
     * True when at least one duration is positive; with non-negative durations, only then is the
     * total above zero.
     */
    public boolean areValidTimes() {
        return millisIn2G > 0 || millisIn3G > 0 || millisIn4G > 0 || millisIn5G > 0 || millisInCoverageLimited > 0 || millisInNoCoverage > 0;
    }

    public RelationLinePlan getRelationLinePlan() {
        return relationLinePlan;
    }

    /**
     * Durations start at zero and each add call adds to them, so repeated calls accumulate; for
     * example, add4GDurationInMillis(1000) twice gives 2000. Subclasses supply build and pass
     * themselves to the CoverageDetail constructor.
     */
    public static abstract class Builder implements IBuilder<CoverageDetail> {

        private long millisIn2G;
        private long millisIn3G;
        private long millisIn4G;
        private long millisIn5G;
        private long millisInNoCoverage;
        private long millisInCoverageLimited;
        protected final RelationLinePlan relationLinePlan;

        public Builder(RelationLinePlan relationLinePlan) {
            this.relationLinePlan = relationLinePlan;
        }

        public Builder add2GDurationInMillis(long millisIn2G) {
            this.millisIn2G += millisIn2G;
            return this;
        }

        public Builder add3GDurationInMillis(long millisIn3G) {
            this.millisIn3G += millisIn3G;
            return this;
        }

        public Builder add4GDurationInMillis(long millisIn4G) {
            this.millisIn4G += millisIn4G;
            return this;
        }

        public Builder add5GDurationInMillis(long millisIn5G) {
            this.millisIn5G += millisIn5G;
            return this;
        }

        public Builder addLimitedCoverageDurationInMillis(long millisInCoverageLimited) {
            this.millisInCoverageLimited += millisInCoverageLimited;
            return this;
        }

        public Builder addNoCoverageDurationInMillis(long millisInNoCoverage) {
            this.millisInNoCoverage += millisInNoCoverage;
            return this;
        }

        @Override
        public abstract CoverageDetail build();
    }
}
