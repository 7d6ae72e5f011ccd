package com.zalrobex.weplansdk;

/**
 * A generic get and set pair for one settings object. Subinterfaces tighten its nullability.
 */
public interface GenericSettingsHolder<SETTINGS> {
    SETTINGS getSettings();

    void setSettings(SETTINGS settings);
}
