package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CpuCoreInfo {

    @Nullable Integer getOptionalValue();

    int getMin();

    double getCoverage();

    int getMax();

    int getCurrent();

    int getQuality();

    /**
     * Shared helpers that CpuCoreInfo implementations delegate to.
     */
    final class CellSignalKt {

        /**
         * Signal coverage as a percentage of the current value within the (min, max) interval.
         */
        public static double computeCoverage(@NotNull CpuCoreInfo signal) {
            double max = signal.getMax();
            double min = signal.getMin();
            double current = signal.getCurrent();
            // Example: min -120, max -40, current -80 gives 40 / 80 * 100 = 50. The divisor is
            // floored at 1, so min == max avoids a division by zero; the all-zero empty signal
            // yields 0.
            return ((current - min) / Math.max(max - min, 1.0)) * 100;
        }

    }

    /**
     * Singleton placeholder used when no signal is available; the private constructor keeps EMPTY
     * as the only instance.
     */
    final class EmptySignal implements CpuCoreInfo {

        public static final EmptySignal EMPTY = new EmptySignal();

        private EmptySignal() {

        }

        @Override
        @Nullable
        public Integer getOptionalValue() {
            return null;
        }

        @Override
        public int getMin() {
            return 0;
        }

        @Override
        public double getCoverage() {
            return CellSignalKt.computeCoverage(this);
        }

        @Override
        public int getMax() {
            return 0;
        }

        @Override
        public int getCurrent() {
            return 0;
        }

        /**
         * Quality -1 sets the empty signal apart from a real reading; coverage is still 0.
         */
        @Override
        public int getQuality() {
            return -1;
        }
    }
}
