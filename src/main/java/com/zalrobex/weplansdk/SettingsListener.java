package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface SettingsListener {

    /**
     * Both calls take non-null LocationRequestSettings values.
     */
    void addListener(@NotNull LocationRequestSettings settings);

    void removeListener(@NotNull LocationRequestSettings settings);

}
