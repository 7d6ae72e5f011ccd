/*
 * Describes a KPI sample that spans a start and an end date and carries signal levels and optional
 * primary and secondary cells; its KpiSample date is its end date, through the nested helper.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CellDateInfo extends KpiSample {

    @NotNull
    @Override
    default WeplanDate getDate() {
        // Delegates so that the date rule lives in one place, CellDateInfoUtils.getDate.
        return CellDateInfoUtils.getDate(this);
    }

    @NotNull WeplanDate getStartDate();
    @NotNull WeplanDate getEndDate();
    @NotNull DetectedActivity getSignalLevel();
    @NotNull DetectedActivity getLastSignalLevel();

    @Nullable LocationModel getSecondaryCell();
    @Nullable LocationModel getPrimaryCell();

    final class CellDateInfoUtils {
        /**
         * The hash code and hash text both come from the generic KpiSample helper, with nothing
         * specific to this type.
         */
        public static int getHashCode(@NotNull CellDateInfo event) {
            return KpiSample.KpiSampleHelper.getIndex(event);
        }

        @NotNull
        public static String getHashText(@NotNull CellDateInfo event){
            return KpiSample.KpiSampleHelper.getLabel(event);
        }

        @NotNull
        public static WeplanDate getDate(@NotNull CellDateInfo cellDateInfo) {
            return cellDateInfo.getEndDate();
        }

    }
}
