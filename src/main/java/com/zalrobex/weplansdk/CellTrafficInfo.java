/*
 * Declares a KPI data record for cell traffic, holding cell events, the serving cell identity,
 * operator codes and names, signal source, network type and timestamp.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CellTrafficInfo extends KpiData {

    @NotNull
    List<CellEvent> getCells();

    @NotNull
    DataListWrapper<CellEvent> getCellsSnapshot();

    long getCellId();

    /**
     * Nullable, unlike the numeric getCellId, so code that needs the full identity must handle its
     * absence.
     */
    @Nullable
    SdkCellIdentity getCellIdentity();

    int getRelationLinePlanId();

    @NotNull
    String getPlmn();

    int getMcc();

    int getMnc();

    @NotNull
    String getOperatorName();

    @NotNull
    String getNetworkName();

    @NotNull
    ConnectivityType getSignalSource();

    @NotNull
    CellNetworkType getNetworkType();

    @NotNull
    WeplanDate getTimestamp();

    public final static class CellTrafficInfoHelper {

        /**
         * Both helpers read from KpiData.Defaults, using the SDK version code and name, not from
         * any cell getter declared here.
         */
        public static int getCellPlanId(@NotNull final CellTrafficInfo cellTraffic) {
            return KpiData.Defaults.getSdkVersionCode(cellTraffic);
        }

        @NotNull
        public static String getCellPlanName(@NotNull final CellTrafficInfo cellTraffic) {
            return KpiData.Defaults.getSdkVersionName(cellTraffic);
        }
    }

}
