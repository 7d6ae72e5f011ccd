/*
 * Groups a status object with total, primary and secondary units, each declared non-null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface DeviceMetrics {

    @NotNull
    AlarmRepository getStatus();

    @NotNull
    AlarmSchedulerBase getTotalUnit();

    @NotNull
    AlarmSchedulerBase getPrimaryUnit();

    @NotNull
    AlarmSchedulerBase getSecondaryUnit();

}
