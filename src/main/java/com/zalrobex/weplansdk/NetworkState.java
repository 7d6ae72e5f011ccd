/*
 * Exposes data connectivity and a PriorityLevel state, with a helper that derives connection from
 * the state and a fixed empty instance.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface NetworkState {

    boolean isDataConnected();

    @NotNull
    PriorityLevel getState();

    final class NetworkStateUtils {
        /**
         * Anything but NONE counts, so the empty state, whose level is UNKNOWN, is connected here
         * even though its isDataConnected is false.
         */
        public static boolean isConnected(@NotNull NetworkState networkState) {
            return networkState.getState() != PriorityLevel.NONE;
        }
    }

    final class EmptyNetworkState implements NetworkState {
        public static final EmptyNetworkState INSTANCE = new EmptyNetworkState();
        private EmptyNetworkState(){
        }

        @Override
        public boolean isDataConnected() {
            return false;
        }

        @Override
        @NotNull
        public PriorityLevel getState() {
            return PriorityLevel.UNKNOWN;
        }
    }
}
