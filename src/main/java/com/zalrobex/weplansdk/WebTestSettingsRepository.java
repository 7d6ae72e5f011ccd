package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the current ping (web test) settings.
 */
public interface WebTestSettingsRepository {

    @NotNull
    WebTestSettings getSettings();

    void setSettings(@NotNull WebTestSettings settings);
}
