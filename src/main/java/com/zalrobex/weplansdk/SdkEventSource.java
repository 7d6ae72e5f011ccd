package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the sensor list window settings (SensorConfig) and the listeners registered for them.
 */
public interface SdkEventSource extends SettingsHolder2<SensorConfig> {

    @NotNull
    SensorConfig getSettings();

    void addListener(@NotNull SdkEventListener2 sensorListWindowSettingsListener);

    void removeListener(@NotNull SdkEventListener2 sensorListWindowSettingsListener);

    interface SdkEventListener2 {
    }
}
