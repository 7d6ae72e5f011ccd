package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public interface RelationLinePlanInfo extends CellNetworkInfo, KpiData {

    /**
     * Each helper forwards to a CellNetworkInfoUtils method with a different name. The result is
     * whatever that method returns for the plan.
     */
    final class RelationLineHelper {
        @NotNull
        public static WeplanDate getStartDate(@NotNull RelationLinePlanInfo plan) {
            return CellNetworkInfoUtils.getEndDate(plan);
        }

        @NotNull
        public static WeplanDate getEndDate(@NotNull RelationLinePlanInfo plan) {
            return CellNetworkInfoUtils.getEndDateWithDuration(plan);
        }

        @NotNull
        public static String getLabel(@NotNull RelationLinePlanInfo plan) {
            return CellNetworkInfoUtils.getPhoneNumberHash(plan);
        }

        public static long getTimestamp(@NotNull RelationLinePlanInfo plan) {
            return CellNetworkInfoUtils.getTotalDurationMillis(plan);
        }

    }

    @NotNull
    @Override
    Integer getRelationLinePlanId();
}
