package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CallState3 extends KpiSample {

    @NotNull
    List<CellCollectionType<CellChannel, CellSignal3>> getCellSignalList();

    /**
     * The call priority is the sample's KpiSampleHelper index, and the description is its label.
     */
    final class CallStateHelper {
        public static int getCallPriority(@NotNull CallState3 state) {
            return KpiSampleHelper.getIndex(state);
        }

        @NotNull
        public static String getCallDescription(@NotNull CallState3 state) {
            return KpiSampleHelper.getLabel(state);
        }

    }

    boolean isCallActive();

    @NotNull ConnectionState getConnection();

    @NotNull MobilityStatus getMobility();

    @NotNull
    ConnectionState2 getServiceState();

    /**
     * The plan, both cell signals, cell access and data plan are nullable. Every other member is
     * declared non-null and needs no check.
     */
    @Nullable
    DeviceInfo getCallPlan();

    @NotNull LocationData getCallSource();

    @Nullable
    CellDataContainer<CellIdentity2, CellSignal> getPrimaryCellSignal();

    @Nullable
    CellDataContainer<CellIdentity2, CellSignal> getSecondaryCellSignal();

    @NotNull CallState2 getCallStatus();

    @NotNull NetworkStatus getCallBand();

    @NotNull
    String getCallName();

    @Nullable
    DataUsage getCellAccess();

    @Nullable
    CellEnvironment getCallDataPlan();
}
