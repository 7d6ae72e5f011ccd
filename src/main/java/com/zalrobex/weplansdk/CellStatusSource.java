package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CellStatusSource extends DatedCellInfo, ServiceState3 {

    /**
     * Every helper forwards to ServiceState3.ServiceStateKt with this source as the receiver, so
     * change behaviour there rather than here.
     */
    public static final class CellStatusSourceHelper {
        @Nullable
        public static CellIdentity3 getFirstCellIdentity(@NotNull CellStatusSource cellStatusSource) {
            return ServiceState3.ServiceStateKt.getFirstCellIdentity(cellStatusSource);
        }

        @NotNull
        public static CoverageType getDataCoverage2(@NotNull CellStatusSource cellStatusSource) {
            return ServiceState3.ServiceStateKt.getDataCoverage2(cellStatusSource);
        }

        @Nullable
        public static CellSnapshot2 getPsCell(@NotNull CellStatusSource cellStatusSource) {
            return ServiceState3.ServiceStateKt.getPsCell(cellStatusSource);
        }

        @NotNull
        public static NetworkFeatureFlags getConnectionStatus(@NotNull CellStatusSource cellStatusSource) {
            return ServiceState3.ServiceStateKt.getConnectionStatus(cellStatusSource);
        }

        @NotNull
        public static NrState getNrStateOrDefault(@NotNull CellStatusSource cellStatusSource) {
            return ServiceState3.ServiceStateKt.getNrStateOrDefault(cellStatusSource);
        }

        @NotNull
        public static CoverageType getVoiceCoverage2(@NotNull CellStatusSource cellStatusSource) {
            return ServiceState3.ServiceStateKt.getVoiceCoverage2(cellStatusSource);
        }

        public static boolean isCoverageOn(@NotNull CellStatusSource cellStatusSource) {
            return ServiceState3.ServiceStateKt.isCoverageOn(cellStatusSource);
        }

        public static boolean isCarrierAggregationEnabled(@NotNull CellStatusSource cellStatusSource) {
            return ServiceState3.ServiceStateKt.isCarrierAggregationEnabled(cellStatusSource);
        }

        public static boolean isDataSupported(@NotNull CellStatusSource cellStatusSource) {
            return ServiceState3.ServiceStateKt.isDataSupported(cellStatusSource);
        }

        @NotNull
        public static String getDescription(@NotNull CellStatusSource cellStatusSource) {
            return ServiceState3.ServiceStateKt.getDescription(cellStatusSource);
        }
    }
}
