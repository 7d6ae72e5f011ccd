/*
 * Registers connectivity listeners, optionally filtered by transport type and capabilities, and
 * exposes the current state, which may be null.
 */
package com.zalrobex.weplansdk;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NetworkListenerRegistry {
    void register(@NotNull ConnectivityListener listener);

    void registerWithFilter(
            @NotNull ConnectivityListener listener,
            @NotNull TransportType filter,
            @NotNull List<? extends NetworkCapability> capabilities);

    @Nullable ConnectivityInfo getCurrentState();

    final class NetworkListenerRegistryDefaults {
        /**
         * Default-argument bridge. Bit 4 of the mask marks the capability list as omitted and
         * replaces it with just INTERNET: with mask 4 a passed list is ignored, and with mask 0 it
         * is used as is. Only that bit is checked, and a non-null trailing object throws.
         */
        public static void registerWithFilter$default(NetworkListenerRegistry networkListenerRegistry,
                                                      ConnectivityListener phoneStateListener,
                                                      TransportType transportType, List list, int i,
                                                      Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: listen");
            }
            if ((i & 4) != 0) {
                list = CollectionsKt.listOf(NetworkCapability.INTERNET);
            }
            networkListenerRegistry.registerWithFilter(phoneStateListener, transportType, list);
        }
    }
}
