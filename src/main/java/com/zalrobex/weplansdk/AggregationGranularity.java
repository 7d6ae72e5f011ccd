package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.utils.date.WeplanDateUtils;

import org.jetbrains.annotations.NotNull;

/**
 * How KPI data is aggregated: whether aggregation is on and the length of one bucket in minutes.
 * Real-time aggregation uses buckets of one minute.
 */
public interface AggregationGranularity {

    boolean isEnabled();

    int getGranularityInMinutes();

    /**
     * Rounds the time down to the start of its granularity bucket within the same day; e.g. 10:47
     * with 15 minutes gives 10:45. A granularity of zero or below counts as one minute.
     */
    @NotNull
    default WeplanDate getAggregationDate(@NotNull WeplanDate originalDate) {
        WeplanDate startOfTheDay = originalDate.withTimeAtStartOfDay();
        int minutesFromStartOfTheDay = WeplanDateUtils.Companion.minutesBetween(startOfTheDay, originalDate);
        int granularity = Math.max(1, getGranularityInMinutes());
        return new WeplanDate(startOfTheDay).plusMinutes(granularity * (minutesFromStartOfTheDay / granularity));
    }

    final class RealTimeGranularity implements AggregationGranularity {

        public static final RealTimeGranularity instance = new RealTimeGranularity();

        private RealTimeGranularity() {}

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public int getGranularityInMinutes() {
            return 1;
        }
    }

    final class HourlyGranularity implements AggregationGranularity {

        public static final HourlyGranularity instance = new HourlyGranularity();

        private HourlyGranularity() {}

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public int getGranularityInMinutes() {
            return 60;
        }
    }

    final class DailyGranularity implements AggregationGranularity {

        public static final DailyGranularity instance = new DailyGranularity();

        private DailyGranularity() {}

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public int getGranularityInMinutes() {
            return 60 * 24;
        }
    }
}
