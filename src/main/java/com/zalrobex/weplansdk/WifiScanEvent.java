package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Scan items come back as a list declared non-null, so callers need no null check.
 */
public interface WifiScanEvent {
    @NotNull
    List<WifiScanData> getItems();
}
