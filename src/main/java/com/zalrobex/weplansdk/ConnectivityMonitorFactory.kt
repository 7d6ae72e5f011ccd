/*
 * Returns the platform connectivity monitor where the Android version supports it and a no-op
 * registry otherwise, so callers always get a NetworkListenerRegistry.
 */
package com.zalrobex.weplansdk

import android.content.Context

object ConnectivityMonitorFactory {

    fun createConnectivityMonitor(context: Context): NetworkListenerRegistry {
        return if (AndroidVersion.supportsConnectivityMonitor()) {
            SystemConnectivityMonitor(context)
        } else {
            EmptyConnectivityMonitor()
        }
    }

    // Used where the connectivity monitor is not supported; does nothing
    private class EmptyConnectivityMonitor : NetworkListenerRegistry {
        /**
         * Callers must handle a null state here, and registered listeners are dropped, so none is
         * ever called back.
         */
        override fun getCurrentState(): ConnectivityInfo? = null
        override fun register(connectivityListener: ConnectivityListener) = Unit
        override fun registerWithFilter(
            connectivityListener: ConnectivityListener,
            transport: TransportType,
            networkCapabilities: List<NetworkCapability>
        ) = Unit
    }

}
