package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * setConfig accepts any LocationGroupConfig, while get is typed to T.
 */
public interface LocationGroupSettingsDataSource<T extends LocationGroupConfig> {

    void setConfig(@NotNull LocationGroupConfig config);

    @NotNull
    T get();

}
