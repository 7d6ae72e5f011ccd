/*
 * Retention limits for collected data. The default instance keeps data for 90 days and sets usage
 * limits of 14 days, 4 weeks and 6 months. It also asks for fine-grain data.
 */
package com.zalrobex.weplansdk;

public interface DataRetentionPolicy {
    final class DefaultDataRetentionPolicy implements DataRetentionPolicy {
        public static final DefaultDataRetentionPolicy INSTANCE = new DefaultDataRetentionPolicy();

        /**
         * The private constructor leaves INSTANCE as the only default.
         */
        private DefaultDataRetentionPolicy() {}

        @Override
        public int getDataMaxDays() {
            return 90;
        }

        @Override
        public int getUsageMaxDays() {
            return 14;
        }

        @Override
        public int getUsageMaxWeeks() {
            return 4;
        }

        @Override
        public int getUsageMaxMonths() { return 6; }

        @Override
        public boolean shouldGetFineGrainData() {
            return true;
        }

    }

    int getDataMaxDays();

    int getUsageMaxDays();

    int getUsageMaxWeeks();

    int getUsageMaxMonths();

    boolean shouldGetFineGrainData();
}
