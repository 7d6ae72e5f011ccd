/*
 * Holds a schedule config as settings, with a non-null getter and a setter.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface NetworkDevicesKpiSettingsHolder extends GenericSettingsHolder<ScheduleConfig> {
    @NotNull
    ScheduleConfig getSettings();

    void setSettings(@NotNull ScheduleConfig scheduleConfig);
}
