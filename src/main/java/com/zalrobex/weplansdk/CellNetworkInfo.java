/*
 * Describes one network sample (traffic, calls, coverage, network and connection types, ping
 * figures, speeds and the cells seen) as a KpiSample, with static helpers that derive values from
 * it. The signal helpers read getCellInfoList, keep the cells that have a dBm reading, force each
 * reading negative and average them, either over all cells or over one CellNetworkType. The other
 * helpers shift or read the end date, hash the phone number or sum counters.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CellNetworkInfo extends KpiSample {

    long getLatencyMillis();
    long getUptimeMillis();
    long getTxBytes();
    long getRxBytes();
    long getCallDuration();
    @NotNull DetectedActivity getCoverage();
    @NotNull WeplanDate getStartDate();
    @NotNull WeplanDate getEndDate();

    @NotNull TelephonyNetworkType getNetworkType();
    @NotNull TelephonyNetworkType getLastNetworkType();
    @NotNull ConnectivityType getConnectionType();
    @NotNull ConnectivityType getLastConnectionType();
    @NotNull DetectedActivity getLastCoverage();
    boolean isDataSessionActive();
    @Nullable Integer getRelationLinePlanId();
    @NotNull CallType getType();
    @NotNull String getPhoneNumber();
    long getDurationMillis();
    int getSignalBars();
    double getPingAverage();
    double getPingMax();
    double getPacketLoss();
    long getCellDurationMillis();
    @Nullable JsonEvent getPrimaryCellInfo();
    @Nullable JsonEvent getSecondaryCellInfo();
    @NotNull List<JsonEvent> getCellInfoList();

    boolean isConnected();
    boolean isHighPriority();
    boolean isTethering();
    boolean isEnabled();
    boolean isVoiceEnabled();
    long getIdleMillis();
    @NotNull String getSimCarrier();
    double getUploadSpeed();
    double getDownloadSpeed();

    @Nullable DeviceInfo getNeighbourCell();

    final class CellNetworkInfoUtils {
        /**
         * Works like getAverageSignal, but only cells whose type equals cellNetworkType count;
         * with no such cell, the Kotlin average gives NaN.
         */
        private static double averageSignalByType(CellNetworkInfo cellNetworkInfo, CellNetworkType cellNetworkType){
            // Cells with a null signal strength or no dBm value are dropped by mapNotNull before
            // the sign is forced, so the mapping step never sees null.
            List<Integer> averageSignal = CollectionsKt.map(
                    CollectionsKt.mapNotNull(
                            CollectionsKt.filter(
                                    cellNetworkInfo.getCellInfoList(), (JsonEvent cell) -> cell.getType() == cellNetworkType
                            ), (JsonEvent cell) -> {
                                CellSignal signalStrength = cell.getSignalStrength();
                                return signalStrength != null ? signalStrength.getDbm() : null;
                            }
                    ), (@Nullable Integer signal) -> -Math.abs(signal)
            );
            // Example: dBm readings of 85 and -95 become -85 and -95, which average to -90.0.
            return CollectionsKt.averageOfInt(averageSignal);
        }

        /**
         * Averages over all cells regardless of type; an empty list, or one where no cell has a
         * dBm value, yields NaN.
         */
        public static double getAverageSignal(@NotNull CellNetworkInfo cellNetworkInfo){
            List<Integer> averageSignal = CollectionsKt.map(
                    CollectionsKt.mapNotNull(
                            cellNetworkInfo.getCellInfoList(),
                            (JsonEvent cell) -> {
                                CellSignal signalStrength = cell.getSignalStrength();
                                return signalStrength != null ? signalStrength.getDbm() : null;
                            } ), (@Nullable Integer signal) -> -Math.abs(signal)
            );
            return CollectionsKt.averageOfInt(averageSignal);
        }

        /**
         * Each per-technology getter below is the same filter with a fixed CellNetworkType.
         */
        public static double getLteAverageSignal(@NotNull CellNetworkInfo cellNetworkInfo){
            return averageSignalByType(cellNetworkInfo, CellNetworkType.LTE);
        }

        public static double getWcdmaAverageSignal(@NotNull CellNetworkInfo cellNetworkInfo){
            return averageSignalByType(cellNetworkInfo, CellNetworkType.WCDMA);
        }

        public static double getGsmAverageSignal(@NotNull CellNetworkInfo cellNetworkInfo){
            return averageSignalByType(cellNetworkInfo, CellNetworkType.GSM);
        }

        public static double getCdmaAverageSignal(@NotNull CellNetworkInfo cellNetworkInfo){
            return averageSignalByType(cellNetworkInfo, CellNetworkType.CDMA);
        }

        @NotNull
        public static WeplanDate getEndDateWithDuration(@NotNull CellNetworkInfo cellNetworkInfo){
            // Adds getDurationMillis to the end date after narrowing it to int, so only durations
            // up to Integer.MAX_VALUE milliseconds keep their value.
            return cellNetworkInfo.getEndDate().plusMillis((int) cellNetworkInfo.getDurationMillis());
        }

        @NotNull
        public static WeplanDate getEndDate(@NotNull CellNetworkInfo cellNetworkInfo){
            return cellNetworkInfo.getEndDate();
        }

        @NotNull
        public static String getPhoneNumberHash(@NotNull CellNetworkInfo cellNetworkInfo){
            // Turns the number into the decimal text of String.hashCode, so equal numbers give
            // equal text, and the result may carry a minus sign.
            return String.valueOf(cellNetworkInfo.getPhoneNumber().hashCode());
        }

        /**
         * The index and the label come from the shared KpiSample helper.
         */
        public static int getHashCode(@NotNull CellNetworkInfo event){
            return KpiSample.KpiSampleHelper.getIndex(event);
        }

        @NotNull
        public static String getHashText(@NotNull CellNetworkInfo event){
            return KpiSample.KpiSampleHelper.getLabel(event);
        }

        /**
         * Adds the five long values with plain long arithmetic.
         */
        public static long getTotalDurationMillis(@NotNull CellNetworkInfo cellNetworkInfo){
            return cellNetworkInfo.getCallDuration() +
                    cellNetworkInfo.getTxBytes() +
                    cellNetworkInfo.getRxBytes() +
                    cellNetworkInfo.getUptimeMillis() +
                    cellNetworkInfo.getCellDurationMillis();
        }
    }
}
