/*
 * Groups on/off checks for each data source, such as Wi-Fi, mobile, calls, ping, location, cell,
 * scan, apps and sync, plus a battery policy and an always-off check.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface ConnectionFlags {

    @NotNull
    BooleanCheck getWifiState();

    @NotNull
    BooleanCheck getMobileState();

    /**
     * Returns a RemoteSettingsPolicy, not a BooleanCheck like the other getters.
     */
    @NotNull
    RemoteSettingsPolicy getBatteryState();

    @NotNull
    BooleanCheck getCallState();

    @NotNull
    BooleanCheck getPingState();

    @NotNull
    BooleanCheck getLocationState();

    @NotNull
    BooleanCheck getCellState();

    @NotNull
    BooleanCheck getScanState();

    @NotNull
    BooleanCheck getAppState();

    /**
     * The policy for syncing the SDK configuration.
     */
    @NotNull
    BooleanCheck getSyncPolicy();

    public final static class ConnectionFlagsHelper {

        /**
         * Ignores its argument and builds a new anonymous BooleanCheck on each call, so two
         * results are never the same object.
         */
        @NotNull
        public static BooleanCheck getDisabledFlag(@NotNull final ConnectionFlags connectionFlags) {
            return new BooleanCheck() {
                @Override
                public boolean isSupported() {
                    return false;
                }
            };
        }
    }

}
