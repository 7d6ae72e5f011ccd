package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface MutableConfigRepository
        extends SettingsHolder2<LocationGroupConfig> {

    @NotNull
    LocationGroupConfig getConfig();

    void setConfig(@NotNull LocationGroupConfig locationGroupConfig);
}
