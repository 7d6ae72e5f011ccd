/*
 * Totals for bytes, count and duration, plus a flag saying whether the totals are available.
 */
package com.zalrobex.weplansdk;

public interface ThroughputStats {

    long getTotalBytes();
    long getTotalCount();
    long getTotalDuration();
    boolean isAvailable();

    /**
     * A shared instance with every total at zero and isAvailable false, behind a private
     * constructor so INSTANCE is the only one.
     */
    final class EmptyThroughputStats implements ThroughputStats {

        public static final EmptyThroughputStats INSTANCE = new EmptyThroughputStats();

        private EmptyThroughputStats() {
        }

        @Override
        public long getTotalBytes() {
            return 0L;
        }

        @Override
        public long getTotalCount() {
            return 0L;
        }

        @Override
        public long getTotalDuration() {
            return 0L;
        }

        @Override
        public boolean isAvailable() {
            return false;
        }
    }

}
