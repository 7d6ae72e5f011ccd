/*
 * Repository contract for battery-status snapshots of a generic type, looked up by time, an int
 * named which, and a SIM subscription. getBatteryStatusAt, given a time in millis, may return
 * null. getBatteryStatus, given a WeplanDate, must always return a value.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BatteryStatusRepository<BATTERY_STATUS extends PlanCellSnapshot> extends KpiRepository<BATTERY_STATUS> {

    interface BatteryStatusNotifier extends PlanCellSnapshot {
        void onBatteryEvent(@NotNull CellSnapshot info);
    }

    @Nullable
    BATTERY_STATUS getBatteryStatusAt(long timeInMillis, int which, @NotNull SdkSubscription simInfo);

    void save(@NotNull BATTERY_STATUS cellInfo);

    @NotNull
    BATTERY_STATUS getBatteryStatus(@NotNull WeplanDate date, int which, @NotNull SdkSubscription simInfo);

}
