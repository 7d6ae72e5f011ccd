package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CallState3 extends KpiSample {

    @NotNull
    List<SecondaryCell<CellChannel, CellSignal3>> getCellSignalList();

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

    @NotNull NetworkType2 getConnection();

    @NotNull DetectedActivity getMobility();

    @NotNull
    ConnectionState2 getServiceState();

    /**
     * The plan, both cell signals, cell access and data plan are nullable. Every other member is
     * declared non-null and needs no check.
     */
    @Nullable
    DeviceInfo getCallPlan();

    @NotNull LocationSnapshot2 getCallSource();

    @Nullable
    CellDataContainer<CellIdentity3, CellSignal> getPrimaryCellSignal();

    @Nullable
    CellDataContainer<CellIdentity3, CellSignal> getSecondaryCellSignal();

    @NotNull CallState2 getCallStatus();

    @NotNull NetworkStatus getCallBand();

    @NotNull
    String getCallName();

    @Nullable
    WifiData getCellAccess();

    @Nullable
    ConnectivityInfo getCallDataPlan();
}
