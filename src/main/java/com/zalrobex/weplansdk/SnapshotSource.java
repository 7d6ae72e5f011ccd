package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the current Wi-Fi scan settings and lets observers watch for changes.
 */
public interface SnapshotSource extends ChangeObservable<WifiScanSettings> {

    @NotNull
    WifiScanSettings getSnapshot();

    void setSnapshot(@NotNull WifiScanSettings wifiScanSettings);
}
