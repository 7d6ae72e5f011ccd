package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Receives phone capability changes and roaming changes as separate callbacks.
 */
public interface ConnectivityListener {
    void onPhoneStateChanged(@NotNull ConnectivityInfo.Capabilities phoneState);

    void onRoamingChanged(boolean isRoaming);
}
