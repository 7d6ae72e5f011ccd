package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface SettingsListener {

    /**
     * Both calls take non-null ScanSettings2 values.
     */
    void addListener(@NotNull ScanSettings2 settings);

    void removeListener(@NotNull ScanSettings2 settings);

}
