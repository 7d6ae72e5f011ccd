package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager

/**
 * Publishes the provider of the wifi network the device is connected to: on every connection change
 * to wifi, and whenever the provider stored for that network is updated.
 */
internal class WifiProviderDetector(
    private val context: Context,
    private val networkDetector: EventDetector<ConnectivityType>
) : BaseEventSource<BootstrapConfig>(), SettingsDetector {

    private val wifiManager: WifiManager by lazy {
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    private val wifiProviderRepository: WifiProviderInfoRepository by lazy {
        context.getRepositoryProvider().getWifiRepository()
    }

    private var currentBssid: String? = null

    private val networkListener = object : NamedSource<ConnectivityType> {
        override fun emit(event: ConnectivityType) {
            if (event == ConnectivityType.WIFI) {
                getConnectedBssid()?.let { bssid ->
                    currentBssid = bssid
                    postEvent(wifiProviderRepository.getOrCreateProvider(bssid))
                }
            } else {
                currentBssid = null
            }
        }

        override fun notifyError(sdkError: SdkError) {
            this@WifiProviderDetector.notifyError(sdkError)
        }
    }

    private val providerListener = object : WifiProviderInfoRepository.ProviderListener {
        override fun onProviderUpdated(bootstrapConfig: BootstrapConfig) {
            if (bootstrapConfig.sdkKey == currentBssid) {
                postEvent(bootstrapConfig)
            }
        }

        override fun onProvidersChanged() {
            currentBssid?.let { postEvent(wifiProviderRepository.getOrCreateProvider(it)) }
        }
    }

    @SuppressLint("MissingPermission")
    private fun getConnectedBssid(): String? = wifiManager.connectionInfo?.bssid

    override fun startMonitoring() {
        wifiProviderRepository.addListener(providerListener)
        networkDetector.attachListener(networkListener)
    }

    override fun stopMonitoring() {
        networkDetector.detachListener(networkListener)
        wifiProviderRepository.removeListener(providerListener)
    }
}
