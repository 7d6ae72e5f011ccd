/*
 * Holds the current WiFi scan settings, which can be read and replaced, and lets observers watch
 * them change.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface ScanWifiKpiSettingsHolder extends ChangeObservable<WifiScanSettings> {

    @NotNull
    WifiScanSettings getSnapshot();

    void setSnapshot(@NotNull WifiScanSettings wifiScanSettings);
}
