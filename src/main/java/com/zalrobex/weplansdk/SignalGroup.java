/*
 * Groups CpuCoreInfo entries and derives statistics from them. The default methods delegate to
 * static helpers in SignalGroupKt, which take the largest getMax, the smallest getMin, a geometric
 * mean of the non-null optional values and an average of coverage. EmptySignalGroup is a shared
 * empty instance whose statistics come from the same helpers. getCount has no default, and only
 * EmptySignalGroup ties it to the list size.
 */
package com.zalrobex.weplansdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.nield.kotlinstatistics.NumberStatisticsKt;

public interface SignalGroup {

    @NotNull
    List<CpuCoreInfo> getSignals();

    default double getAverageValue() { return SignalGroupKt.computeAverage(this); }

    default double getGeometricMeanValue() { return SignalGroupKt.computeGeometricMean(this); }

    @Nullable default Integer getMaxValue() { return SignalGroupKt.computeMax(this); }

    @Nullable default Integer getMinValue() { return SignalGroupKt.computeMin(this); }

    int getCount();

    final class SignalGroupKt {

        /**
         * Returns null for an empty list; otherwise scans once and replaces the current best only
         * on a strictly larger getMax, so ties keep the earliest entry. For maxima 3, 7, 7, 5 the
         * result is 7, taken from the second entry.
         */
        @Nullable public static Integer computeMax(@NotNull SignalGroup signalGroup) {
            Iterator<CpuCoreInfo> iterator = signalGroup.getSignals().iterator();
            if (!iterator.hasNext()) {
                return null;
            }
            CpuCoreInfo maxSignal = iterator.next();
            if (iterator.hasNext()) {
                int maxValue = maxSignal.getMax();
                do {
                    CpuCoreInfo signal = iterator.next();
                    int value = signal.getMax();
                    if (maxValue < value) {
                        maxSignal = signal;
                        maxValue = value;
                    }
                } while (iterator.hasNext());
            }
            return Integer.valueOf(maxSignal.getMax());
        }

        /**
         * Mirrors computeMax with getMin and a strictly smaller test. For minima 4, -2, 0 it
         * returns -2, and it returns null when the group is empty.
         */
        @Nullable public static Integer computeMin(@NotNull SignalGroup signalGroup) {
            Iterator<CpuCoreInfo> iterator = signalGroup.getSignals().iterator();
            if (!iterator.hasNext()) {
                return null;
            }
            CpuCoreInfo minSignal = iterator.next();
            if (iterator.hasNext()) {
                int minValue = minSignal.getMin();
                do {
                    CpuCoreInfo signal = iterator.next();
                    int value = signal.getMin();
                    if (minValue > value) {
                        minSignal = signal;
                        minValue = value;
                    }
                } while (iterator.hasNext());
            }
            return Integer.valueOf(minSignal.getMin());
        }

        public static int countSignals(@NotNull SignalGroup signalGroup) {
            return signalGroup.getSignals().size();
        }

        /**
         * Entries whose optional value is null are dropped before the mean, so the mean covers
         * only present values; 2 and 8 with a null between them give 4.
         */
        public static double computeGeometricMean(@NotNull SignalGroup signalGroup) {
            Iterable<CpuCoreInfo> signals = signalGroup.getSignals();
            Collection<Integer> arrayList = new ArrayList<>();
            Iterator<CpuCoreInfo> it = signals.iterator();
            while (it.hasNext()) {
                Integer optionalValue = it.next().getOptionalValue();
                if (optionalValue != null) {
                    arrayList.add(optionalValue);
                }
            }
            return NumberStatisticsKt.geometricMean(arrayList);
        }

        /**
         * Sums coverage and divides by the count, clamped to at least 1, so an empty group gives
         * 0.0 instead of dividing by zero; coverages 2.0 and 4.0 give 3.0.
         */
        public static double computeAverage(@NotNull SignalGroup signalGroup) {
            Iterable<CpuCoreInfo> signals = signalGroup.getSignals();
            // Presized to the collection's size, or to 10 when the iterable has no known size.
            ArrayList<Double> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(signals, 10));
            Iterator<CpuCoreInfo> it = signals.iterator();
            while (it.hasNext()) {
                arrayList.add(Double.valueOf(it.next().getCoverage()));
            }
            double sum = 0.0d;
            Iterator<Double> coverageIterator = arrayList.iterator();
            while (coverageIterator.hasNext()) {
                sum += coverageIterator.next().doubleValue();
            }
            return sum / ((double) Math.max(1, arrayList.size()));
        }
    }

    /**
     * Stateless empty group exposed through EMPTY: its average is 0.0, max and min are null, and
     * count is 0.
     */
    final class EmptySignalGroup implements SignalGroup {

        public static final EmptySignalGroup EMPTY = new EmptySignalGroup();

        private EmptySignalGroup() {

        }

        @Override
        @NotNull
        public List<CpuCoreInfo> getSignals() {
            return CollectionsKt.emptyList();
        }

        @Override
        public double getAverageValue() {
            return SignalGroupKt.computeAverage(this);
        }

        @Override
        public double getGeometricMeanValue() {
            return SignalGroupKt.computeGeometricMean(this);
        }

        @Override
        @Nullable
        public Integer getMaxValue() {
            return SignalGroupKt.computeMax(this);
        }

        @Override
        @Nullable
        public Integer getMinValue() {
            return SignalGroupKt.computeMin(this);
        }

        @Override
        public int getCount() {
            return SignalGroupKt.countSignals(this);
        }
    }
}
