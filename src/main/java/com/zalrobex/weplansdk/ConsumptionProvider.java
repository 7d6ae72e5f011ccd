package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Map;

/**
 * Gives the data consumed since a start date, on mobile and on wifi.
 */
public interface ConsumptionProvider {

    @NotNull
    DataConsumption getMobileDataConsumptionDetail(@NotNull WeplanDate startDate);

    @NotNull
    DataConsumption getWifiDataConsumption(@NotNull WeplanDate startDate);

    interface DataConsumption {

        /**
         * Sums across all connection keys, so an empty map gives 0.
         */
        default long getTotalBytesIn() {
            long total = 0;
            for (TrafficCounters counters : getByConnection().values()) {
                total += counters.getBytesIn();
            }
            return total;
        }

        default long getTotalBytesOut() {
            long total = 0;
            for (TrafficCounters counters : getByConnection().values()) {
                total += counters.getBytesOut();
            }
            return total;
        }

        @NotNull
        Map<Integer, TrafficCounters> getByConnection();

        @NotNull
        WeplanDate getStartDate();

        @NotNull
        List<ConsumptionSnapshot.AppConsumption> getAppConsumptions();
    }
}
