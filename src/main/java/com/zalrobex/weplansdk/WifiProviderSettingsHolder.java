package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Reads and replaces the Wi-Fi provider settings. Neither method accepts or returns null.
 */
public interface WifiProviderSettingsHolder {

    @NotNull
    WifiProviderSettings getConfig();

    void setConfig(@NotNull WifiProviderSettings settings);
}
