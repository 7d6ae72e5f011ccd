/*
 * Declares SDK start-up configuration: a required key, an optional secret and the IpRange members
 * it inherits.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BootstrapConfig extends IpRange {

    @NotNull
    String getSdkKey();

    @Nullable
    String getSdkSecret();

    final class BootstrapConfigHolder {
        static final BootstrapConfigHolder instance = new BootstrapConfigHolder();

        private BootstrapConfigHolder() {}
    }

    // Loads the holder class as soon as this interface is initialized
    boolean holderLoaded = loadHolder();

    /**
     * Reads the holder singleton to force its class initialization, then always returns true so
     * the field initializer gets a value.
     */
    static boolean loadHolder() {
        BootstrapConfigHolder holder = BootstrapConfigHolder.instance;
        return true;
    }

}
