/*
 * Returns settings typed as SETTINGS, while setSettings accepts any ProfileProvider.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface SettingsProvider<SETTINGS extends ProfileProvider> {

    @NotNull
    SETTINGS get();

    void setSettings(@NotNull ProfileProvider profileProvider);

}
