/*
 * A coverage summary for an arbitrary time interval. Its Builder takes the interval and the line
 * plan, accumulates durations through the inherited add methods, and passes itself to the
 * superclass constructor when built.
 */
package com.zalrobex.tutarifa.clean.domain.coverage.model;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;

import org.joda.time.Interval;

public class CoveragePeriodDetail extends CoverageDetail {

    private final Interval period;

    private CoveragePeriodDetail(Interval period, Builder builder) {
        super(builder);
        this.period = period;
    }

    public static class Builder extends CoverageDetail.Builder {

        private final Interval period;

        public Builder(Interval period, RelationLinePlan relationLinePlan) {
            super(relationLinePlan);
            this.period = period;
        }

        @Override
        public CoveragePeriodDetail build() {
            return new CoveragePeriodDetail(period, this);
        }

    }
}
