/*
 * Tracks which transport, if any, currently gives an internet connection by registering one
 * listener per transport with the network listener registry in startMonitoring. Each listener
 * keeps its own connected flag and capabilities and writes the result into a shared per-transport
 * map. It then picks the first connected transport in list order and posts it only when it differs
 * from the source's current data. currentData is read straight from the registry, not from that
 * map.
 */
package com.zalrobex.weplansdk

import android.content.Context

internal class ConnectivityStatusDetector(private val context: Context) :
    BaseEventSource<ConnectivityInfo>() {

    /**
     * Order matters: findActiveData prefers earlier entries, so cellular wins over Wi-Fi or
     * ethernet when several are connected.
     */
    private val transports: List<TransportType> = listOf(
        TransportType.Cellular,
        TransportType.Wifi,
        TransportType.Ethernet
    )

    private val connectivityManager: NetworkListenerRegistry by lazy {
        context.getRepositoryProvider().getNetworkListenerRegistry()
    }

    private val listeners = mutableListOf<ConnectivityListener>()

    override val currentData: ConnectivityInfo?
        get() = connectivityManager.currentState

    /**
     * Every transport starts as NoConnectivity, so findActiveData finds an entry for each one
     * before any callback arrives.
     */
    private val transportStatusMap: MutableMap<TransportType, ConnectivityInfo> =
        HashMap<TransportType, ConnectivityInfo>().apply {
            transports.forEach {
                put(it, ConnectivityInfo.NoConnectivity)
            }
        }

    private fun createListener(
        transport: TransportType,
        currentInfo: ConnectivityInfo?
    ): ConnectivityListener {
        return object : ConnectivityListener {
            private var roaming: Boolean = false
            /**
             * Seeded from the registry's current state only when that state belongs to this
             * listener's transport; otherwise it starts as null.
             */
            private var capabilities: ConnectivityInfo.Capabilities? =
                currentInfo?.takeIf { it.transport == transport }?.capabilities

            private fun toConnectivityInfo(
                connected: Boolean,
                caps: ConnectivityInfo.Capabilities?
            ): ConnectivityInfo? {
                return if (connected && caps != null) {
                    TransportConnectivityInfo(transport, caps)
                } else null
            }

            // Stores this transport's state and posts the first active one when it changes
            private fun updateStatus() {
                // The roaming flag is passed as the connected argument, so this transport counts
                // as active only while that flag is true and capabilities are known.
                val info = toConnectivityInfo(roaming, capabilities)
                transportStatusMap[transport] = info ?: ConnectivityInfo.NoConnectivity
                val activeData = findActiveData() ?: ConnectivityInfo.NoConnectivity
                if (data != activeData) {
                    postEvent(activeData)
                }
            }

            override fun onPhoneStateChanged(dataConnectivityCapabilities: ConnectivityInfo.Capabilities) {
                // An update runs only while the flag is true and the capabilities differ from the
                // stored ones; when nothing is stored yet, sameCapabilities is false, so the first
                // call counts as a change.
                val sameCapabilities = this.capabilities?.matches(dataConnectivityCapabilities) ?: false
                this.capabilities = dataConnectivityCapabilities

                if (roaming && !sameCapabilities) {
                    updateStatus()
                }
            }

            override fun onRoamingChanged(isRoaming: Boolean) {
                roaming = isRoaming
                // Because capabilities are cleared when the flag turns false, a later true reports
                // NoConnectivity until onPhoneStateChanged supplies capabilities again.
                if (!isRoaming) {
                    capabilities = null
                }
                updateStatus()
            }
        }
    }

    private fun findActiveData(): ConnectivityInfo? {
        // Takes the first active entry, following the order of the transports list.
        return transports.mapNotNull { transportStatusMap[it] }
            .firstOrNull { it != ConnectivityInfo.NoConnectivity }
    }

    override fun startMonitoring() {
        val currentInfo = connectivityManager.currentState
        transports.forEach {
            val listener = createListener(it, currentInfo)
            connectivityManager.registerWithFilter(listener, it, listOf(NetworkCapability.INTERNET))
            listeners.add(listener)
        }
    }

    override fun stopMonitoring() {
        listeners.forEach {
            connectivityManager.register(it)
        }
        listeners.clear()
    }

    class TransportConnectivityInfo(
        override val transport: TransportType,
        override val capabilities: ConnectivityInfo.Capabilities
    ) : ConnectivityInfo {

        override fun toString(): String {
            return "ConnectivityInfo: \n" +
                    " - Transport: $transport\n" +
                    " - DownStreamBandwidth: ${capabilities.quality}, UpStreamBandwidth: ${capabilities.bandwidth}\n" +
                    " - Capabilities: [${capabilities.transports.joinToString { it.name }}]"
        }
    }
}
