package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Narrows the generic holder to indoor KPI settings, and the config is declared non-null.
 */
public interface IndoorKpiSettingsHolder extends GenericSettingsHolder<IndoorKpiSettings> {
    @NotNull
    IndoorKpiSettings getConfig();

    void setConfig(@NotNull IndoorKpiSettings config);
}
