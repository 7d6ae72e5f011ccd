package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LocationCellSample extends KpiSample {

    @NotNull
    List<SecondaryCell<CellChannel, SecondaryCellSignal>> getCellSignalList();

    /**
     * The call priority is the sample's KpiSampleHelper index, and the description is its label.
     */
    final class CallStateHelper {
        public static int getCallPriority(@NotNull LocationCellSample state) {
            return KpiSampleHelper.getIndex(state);
        }

        @NotNull
        public static String getCallDescription(@NotNull LocationCellSample state) {
            return KpiSampleHelper.getLabel(state);
        }

    }

    boolean isCallActive();

    @NotNull ConnectivityType getConnection();

    @NotNull SimConnectionStatus getDataSimConnectionStatus();

    @NotNull DetectedActivity getMobility();

    @NotNull
    ServiceStateSummary getServiceState();

    /**
     * The plan, both cell signals, cell access and data plan are nullable. Every other member is
     * declared non-null and needs no check.
     */
    @Nullable
    DeviceInfo getCallPlan();

    @NotNull LocationModel getCallSource();

    @Nullable
    CellDataContainer<SdkCellIdentity, CellSignal> getPrimaryCellSignal();

    @Nullable
    CellDataContainer<SdkCellIdentity, CellSignal> getSecondaryCellSignal();

    @NotNull PhoneCallState getCallStatus();

    @NotNull NetworkStatus getCallBand();

    @NotNull
    String getCallName();

    @Nullable
    WifiData getCellAccess();

    @Nullable
    ConnectivityInfo getCallDataPlan();
}
