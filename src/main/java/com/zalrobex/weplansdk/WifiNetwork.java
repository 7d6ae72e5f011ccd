/*
 * A read-only view of one Wi-Fi network: int radio figures such as width, channel and frequency,
 * three float measures, a sensor type, capabilities, and identity strings including the BSSID.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface WifiNetwork {

    int getWidth();
    int getStrength();
    int getSignalLevel();
    int getChannel();
    int getFrequency();
    float getDensity();
    float getWeight();
    float getDistance();
    @NotNull
    SensorType getType();
    @NotNull
    String getName();
    @NotNull
    String getLabel();
    @NotNull
    ReportingMode getCapabilities();
    @NotNull
    String getBssid();
}
