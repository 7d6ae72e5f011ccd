package com.zalrobex.weplansdk;

/**
 * A generic get and set pair for one settings object. Subinterfaces tighten its nullability.
 */
public interface SettingsHolder2<SETTINGS> {
    SETTINGS getSettings();

    void setSettings(SETTINGS settings);
}
