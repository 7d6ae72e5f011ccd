/*
 * Joins dated cell info with device service state into one source. CellStatusSourceHelper exposes
 * the readings derived from it, such as coverage, cell identity, NR state, feature flags and a
 * text description, as static calls taking that source.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CellStatusSource extends DatedCellInfo, DeviceServiceState {

    /**
     * Every helper forwards to DeviceServiceState.ServiceStateKt with this source as the receiver, so
     * change behaviour there rather than here.
     */
    public static final class CellStatusSourceHelper {
        /**
         * May return null, as may getPsCell; every other helper returns a non-null object or a
         * boolean, so these two are the ones callers must null-check.
         */
        @Nullable
        public static SdkCellIdentity getFirstCellIdentity(@NotNull CellStatusSource cellStatusSource) {
            return DeviceServiceState.ServiceStateKt.getFirstCellIdentity(cellStatusSource);
        }

        @NotNull
        public static CoverageType getDataCoverage(@NotNull CellStatusSource cellStatusSource) {
            return DeviceServiceState.ServiceStateKt.getDataCoverage(cellStatusSource);
        }

        @Nullable
        public static ServiceStateCell getPsCell(@NotNull CellStatusSource cellStatusSource) {
            return DeviceServiceState.ServiceStateKt.getPsCell(cellStatusSource);
        }

        @NotNull
        public static NetworkFeatureFlags getConnectionStatus(@NotNull CellStatusSource cellStatusSource) {
            return DeviceServiceState.ServiceStateKt.getConnectionStatus(cellStatusSource);
        }

        @NotNull
        public static NrState getNrStateOrDefault(@NotNull CellStatusSource cellStatusSource) {
            return DeviceServiceState.ServiceStateKt.getNrStateOrDefault(cellStatusSource);
        }

        @NotNull
        public static CoverageType getVoiceCoverage(@NotNull CellStatusSource cellStatusSource) {
            return DeviceServiceState.ServiceStateKt.getVoiceCoverage(cellStatusSource);
        }

        /**
         * The boolean checks keep no cached result, so each call goes through ServiceStateKt
         * again.
         */
        public static boolean isCoverageOn(@NotNull CellStatusSource cellStatusSource) {
            return DeviceServiceState.ServiceStateKt.isCoverageOn(cellStatusSource);
        }

        public static boolean isCarrierAggregationEnabled(@NotNull CellStatusSource cellStatusSource) {
            return DeviceServiceState.ServiceStateKt.isCarrierAggregationEnabled(cellStatusSource);
        }

        public static boolean isDataSupported(@NotNull CellStatusSource cellStatusSource) {
            return DeviceServiceState.ServiceStateKt.isDataSupported(cellStatusSource);
        }

        /**
         * Non-null text built from the source, usable directly without a null check.
         */
        @NotNull
        public static String getDescription(@NotNull CellStatusSource cellStatusSource) {
            return DeviceServiceState.ServiceStateKt.getDescription(cellStatusSource);
        }
    }
}
