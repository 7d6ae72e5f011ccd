/*
 * Settings holder for LocationGroupConfig whose config can be read and replaced.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface MutableConfigRepository
        extends GenericSettingsHolder<LocationGroupConfig> {

    @NotNull
    LocationGroupConfig getConfig();

    void setConfig(@NotNull LocationGroupConfig locationGroupConfig);
}
