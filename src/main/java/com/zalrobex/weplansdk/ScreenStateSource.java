/*
 * Supplies the current network status as a non-null value.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface ScreenStateSource {
    @NotNull
    NetworkStatus getNetworkStatus();
}
