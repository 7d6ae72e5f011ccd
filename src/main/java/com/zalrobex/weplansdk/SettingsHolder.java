/*
 * Holds KPI settings: setSettings accepts any KpiSettingProvider, while getSettings returns the
 * typed value or null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SettingsHolder<SETTINGS extends KpiSettingProvider> {

    @Nullable
    SETTINGS getSettings();

    void setSettings(@NotNull KpiSettingProvider settings);

}
