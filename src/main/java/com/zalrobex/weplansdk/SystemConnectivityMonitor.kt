package com.zalrobex.weplansdk

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

/**
 * Connectivity monitor on the system ConnectivityManager network callbacks (Android 7+). Transport
 * and capability codes are the NetworkCapabilities ones, so TransportType and NetworkCapability map
 * straight onto them.
 */
@TargetApi(Build.VERSION_CODES.N)
class SystemConnectivityMonitor(context: Context) : NetworkListenerRegistry {

    private val connectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    private val callbacks = mutableMapOf<ConnectivityListener, ConnectivityManager.NetworkCallback>()

    /**
     * The active network with its first transport, or null when there is none.
     */
    override fun getCurrentState(): ConnectivityInfo? {
        val network = connectivityManager.activeNetwork ?: return null
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return null
        return ConnectivityStatusDetector.TransportConnectivityInfo(
            TransportType.values().firstOrNull {
                it != TransportType.Unknown && networkCapabilities.hasTransport(it.code)
            } ?: TransportType.Unknown,
            toCapabilities(networkCapabilities)
        )
    }

    /**
     * Its caller (ConnectivityStatusDetector.stopMonitoring) hands back a listener it registered
     * with a filter: that listener's callback is unregistered.
     */
    @Synchronized
    override fun register(connectivityListener: ConnectivityListener) {
        callbacks.remove(connectivityListener)?.let {
            connectivityManager.unregisterNetworkCallback(it)
        }
    }

    /**
     * The listener hears of the networks with the given transport and capabilities: true on
     * onRoamingChanged while one is available, false once it is lost, and each capabilities change.
     */
    @Synchronized
    override fun registerWithFilter(
        connectivityListener: ConnectivityListener,
        transport: TransportType,
        networkCapabilities: List<NetworkCapability>
    ) {
        val request = NetworkRequest.Builder().apply {
            if (transport != TransportType.Unknown) addTransportType(transport.code)
            networkCapabilities.filter { it != NetworkCapability.UNKNOWN }.forEach { addCapability(it.capabilityId) }
        }.build()
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                connectivityListener.onRoamingChanged(true)
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                connectivityListener.onPhoneStateChanged(toCapabilities(networkCapabilities))
            }

            override fun onLost(network: Network) {
                connectivityListener.onRoamingChanged(false)
            }
        }
        callbacks.put(connectivityListener, callback)?.let {
            connectivityManager.unregisterNetworkCallback(it)
        }
        connectivityManager.registerNetworkCallback(request, callback)
    }

    /**
     * Quality is the downstream bandwidth and bandwidth the upstream one, in Kbps, as
     * LinkCapabilitiesAdapter stores them.
     */
    private fun toCapabilities(networkCapabilities: NetworkCapabilities): ConnectivityInfo.Capabilities =
        object : ConnectivityInfo.Capabilities {
            override val quality: Int = networkCapabilities.linkDownstreamBandwidthKbps
            override val bandwidth: Int = networkCapabilities.linkUpstreamBandwidthKbps
            override val transports: List<NetworkCapability> = NetworkCapability.values().filter {
                it != NetworkCapability.UNKNOWN && networkCapabilities.hasCapability(it.capabilityId)
            }
        }
}
