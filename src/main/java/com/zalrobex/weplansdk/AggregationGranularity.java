package com.zalrobex.weplansdk;

/**
 * How KPI data is aggregated: whether aggregation is on and the length of one bucket in minutes.
 * Real-time aggregation uses buckets of one minute.
 */
public interface AggregationGranularity {

    boolean isEnabled();

    int getGranularityInMinutes();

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
