/*
 * Holds a data retention policy as settings, with a non-null getter and a setter.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface AppStatsKpiSettings extends GenericSettingsHolder<DataRetentionPolicy> {
    @NotNull
    DataRetentionPolicy getSettings();

    void setSettings(@NotNull DataRetentionPolicy dataRetentionPolicy);
}
