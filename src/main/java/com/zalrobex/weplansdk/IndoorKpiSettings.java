/*
 * Pairs a Wi-Fi scan policy with an indoor sensor configuration for indoor KPIs.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface IndoorKpiSettings {

    @NotNull
    WifiScanPolicy getIndoorSettings();

    @NotNull
    IndoorSensorConfig getSensorSettings();

}
