/*
 * A coverage summary for one calendar day. Its Builder fixes the day at construction, and the
 * inherited add methods accumulate the per-network durations.
 */
package com.zalrobex.tutarifa.clean.domain.coverage.model;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;

import org.joda.time.DateTime;

public class CoverageDayDetail extends CoverageDetail {

    private final DateTime day;

    /**
     * Formats with Joda's pattern in the default locale; for example, a day in an English locale
     * gives "Monday 3 June".
     */
    public String getDayFormatted() {
        return day.toString("EEEE d MMMM");
    }

    private CoverageDayDetail(DateTime day, Builder builder) {
        super(builder);
        this.day = day;
    }

    public static class Builder extends CoverageDetail.Builder {

        private final DateTime day;

        public Builder(DateTime day, RelationLinePlan relationLinePlan) {
            super(relationLinePlan);
            this.day = day;
        }

        @Override
        public CoverageDayDetail build() {
            return new CoverageDayDetail(day, this);
        }

    }

}
