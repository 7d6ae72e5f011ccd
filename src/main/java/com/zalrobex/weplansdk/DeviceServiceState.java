package com.zalrobex.weplansdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Device service state.
 */
public interface DeviceServiceState extends ServiceStateSummary {

    @Nullable
    SdkCellIdentity getCellIdentity();

    @NotNull
    CoverageState getDataCoverageState();

    @NotNull
    List<ServiceStateCell> getCells();

    @Override
    @NotNull
    NrState getNrState();

    @Override
    @NotNull
    CoverageType getVoiceCoverage();

    @NotNull
    CoverageState getVoiceCoverageState();

    @Nullable
    ServiceStateCell getPrimaryCell();

    @Override
    @NotNull
    NetworkFeatureFlags getSimInfo();

    @Override
    @NotNull
    CoverageType getDataCoverage();

    @Override
    boolean isDataEnabled();

    boolean isRegistered();

    /**
     * Static helpers behind the default behaviour of DeviceServiceState.
     */
    final class ServiceStateKt {

        /**
         * First pass: when there is a primary cell, its restricted flag becomes the NR flag, and
         * false is used if it has no feature flags. Second pass: with no primary cell, or if the
         * first pass gives null, the coverage is worked out again with the flag off.
         */
        private static CoverageType resolveCoverage(DeviceServiceState serviceState, CoverageState coverageState, RilRadioTechnology rilRadioTechnology) {
            ServiceStateCell primaryCell = serviceState.getPrimaryCell();
            CoverageType coverageType;
            if (primaryCell != null) {
                NetworkFeatureFlags networkFeatureFlags = primaryCell.getActiveFlag();
                coverageType = resolveCoverageWithNr(serviceState, coverageState, rilRadioTechnology, networkFeatureFlags != null ? networkFeatureFlags.isRestricted() : false);
                if (coverageType != null) {
                    return coverageType;
                }
            }
            coverageType = resolveCoverageWithNr(serviceState, coverageState, rilRadioTechnology, false);
            return coverageType;
        }

        /**
         * Only COVERAGE_ON consults the radio technology; every other state maps one-to-one onto
         * the coverage type of the same name.
         */
        private static CoverageType resolveCoverageWithNr(DeviceServiceState serviceState, CoverageState coverageState, RilRadioTechnology rilRadioTechnology, boolean nrFlag) {
            CoverageType coverageType;
            switch (coverageState) {
                case COVERAGE_ON:
                    switch (rilRadioTechnology) {
                        case RIL_RADIO_TECHNOLOGY_LTE:
                        case RIL_RADIO_TECHNOLOGY_LTE_CA:
                            // On LTE and LTE carrier aggregation, a set flag reports 5G instead of
                            // 4G.
                            return nrFlag ? CoverageType.COVERAGE_5G : CoverageType.COVERAGE_4G;
                        default:
                            return rilRadioTechnology.getNetworkType().getCoverage();
                    }
                case COVERAGE_NULL:
                    coverageType = CoverageType.COVERAGE_NULL;
                    break;
                case COVERAGE_LIMITED:
                    coverageType = CoverageType.COVERAGE_LIMITED;
                    break;
                case COVERAGE_OFF:
                    coverageType = CoverageType.COVERAGE_OFF;
                    break;
                case COVERAGE_UNKNOWN:
                    coverageType = CoverageType.COVERAGE_UNKNOWN;
                    break;
                case COVERAGE_SIM_UNAVAILABLE:
                    coverageType = CoverageType.COVERAGE_SIM_UNAVAILABLE;
                    break;
                // A CoverageState constant with no branch here throws, so new constants must be
                // added to this switch.
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return coverageType;
        }

        @Nullable
        public static SdkCellIdentity getFirstCellIdentity(@NotNull DeviceServiceState serviceState) {
            Iterable<ServiceStateCell> cells = serviceState.getCells();
            // Presized to the cell count, or to 10 when the size is not known.
            ArrayList<SdkCellIdentity> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(cells, 10));
            for (ServiceStateCell cell : cells) {
                arrayList.add(cell.getCellIdentity());
            }
            Iterator<SdkCellIdentity> it = arrayList.iterator();
            while (it.hasNext()) {
                SdkCellIdentity cellIdentity = it.next();
                if (cellIdentity != null) {
                    return cellIdentity;
                }
            }
            return null;
        }

        /**
         * Returns the first WWAN cell registered in the given switching domain, or null if there
         * is none; non-WWAN cells are ignored even if their domain matches.
         */
        private static ServiceStateCell findCellByDomain(DeviceServiceState serviceState, NetworkSwitchType networkSwitchType) {
            Iterator<ServiceStateCell> it = serviceState.getCells().iterator();
            while (it.hasNext()) {
                ServiceStateCell cell = it.next();
                if (cell.getNetworkType() == NetworkType.WWAN && cell.getNetworkSwitchType() == networkSwitchType) {
                    return cell;
                }
            }
            return null;
        }

        @NotNull
        public static CoverageType getDataCoverage(@NotNull DeviceServiceState serviceState) {
            return resolveCoverage(serviceState, serviceState.getDataCoverageState(), serviceState.getDataRadioTechnology());
        }

        @Nullable
        public static ServiceStateCell getPsCell(@NotNull DeviceServiceState serviceState) {
            return findCellByDomain(serviceState, NetworkSwitchType.PS);
        }

        @NotNull
        public static NetworkFeatureFlags getConnectionStatus(@NotNull DeviceServiceState serviceState) {
            NetworkFeatureFlags networkFeatureFlags;
            ServiceStateCell primaryCell = serviceState.getPrimaryCell();
            if (primaryCell == null || (networkFeatureFlags = primaryCell.getActiveFlag()) == null) {
                networkFeatureFlags = NetworkFeatureFlags.AlwaysEnabled.INSTANCE;
            }
            return networkFeatureFlags;
        }

        @NotNull
        public static NrState getNrStateOrDefault(@NotNull DeviceServiceState serviceState) {
            NrState nrState;
            ServiceStateCell primaryCell = serviceState.getPrimaryCell();
            return (primaryCell == null || (nrState = primaryCell.getNrState()) == null) ? NrState.None : nrState;
        }

        @NotNull
        public static CoverageType getVoiceCoverage(@NotNull DeviceServiceState serviceState) {
            return resolveCoverage(serviceState, serviceState.getVoiceCoverageState(), serviceState.getVoiceRadioTechnology());
        }

        /**
         * Reports false when there is no primary cell or it has no feature flags.
         */
        public static boolean isCarrierAggregationEnabled(@NotNull DeviceServiceState serviceState) {
            ActiveFlag activeFlag;
            ServiceStateCell primaryCell = serviceState.getPrimaryCell();
            if (primaryCell == null || (activeFlag = primaryCell.getActiveFlag()) == null) {
                return false;
            }
            return activeFlag.isActiveFlag();
        }

        /**
         * True if either the data or the voice coverage state is on.
         */
        public static boolean isCoverageOn(@NotNull DeviceServiceState serviceState) {
            return serviceState.getDataCoverageState() == CoverageState.COVERAGE_ON || serviceState.getVoiceCoverageState() == CoverageState.COVERAGE_ON;
        }

        public static boolean isDataSupported(@NotNull DeviceServiceState serviceState) {
            return ServiceStateSummary.ConnectionStateKt.isDataSupported(serviceState);
        }

        @NotNull
        public static String getDescription(@NotNull DeviceServiceState serviceState) {
            return ServiceStateSummary.ConnectionStateKt.getDescription(serviceState);
        }
    }
}
