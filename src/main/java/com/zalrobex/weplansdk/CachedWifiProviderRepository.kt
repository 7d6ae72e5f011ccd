package com.zalrobex.weplansdk

import com.zalrobex.utils.async.doAsync

class CachedWifiProviderRepository(
    private val memCache: CellIdentityCache,
    private val sqliteWifiProviderDataSource: WifiProviderRepository,
    private val wifiProviderSettingsRepository: WifiProviderSettingsHolder
): WifiProviderInfoRepository, WifiProviderSettingsHolder {

    private val callbacks = mutableListOf<WifiProviderInfoRepository.ProviderListener>()

    /**
     * Returns an empty string, never null, when the SSID is null or SSID info is disabled in the
     * current config.
     */
    private fun filterSsid(ssid: String?): String {
        val filteredSsid = ssid
            ?.takeIf { config.isSsidInfoEnabled }
            .orEmpty()

        return filteredSsid
    }

    /**
     * Checks the memory cache first, then the SQLite source, and caches what SQLite finds. The
     * wrapper applies the SSID setting at read time, so a stored SSID stays hidden while SSID info
     * is disabled.
     */
    override fun getProvider(bssid: String): BootstrapConfig? =
        ( memCache.find(bssid)
            ?: sqliteWifiProviderDataSource.findByBssid(bssid)?.also { memCache.save(it) })
            ?.let { provider ->
                WifiProviderWrapper(
                    wifiProvider = provider,
                    ssidEnabled = config.isSsidInfoEnabled
                )
            }

    override fun setConfig(wifiProviderSettings: WifiProviderSettings) {
        wifiProviderSettingsRepository.setConfig(wifiProviderSettings)
    }

    override fun getConfig(): WifiProviderSettings = wifiProviderSettingsRepository.config

    override fun addListener(callback: WifiProviderInfoRepository.ProviderListener) {
        // Duplicates are ignored, so each listener is notified once per event.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    override fun removeListener(callback: WifiProviderInfoRepository.ProviderListener) {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback)
        }
    }

    /**
     * Empties the whole memory cache but deletes only expired rows from SQLite. Rows that have not
     * expired are reloaded into the cache by the next getProvider.
     */
    override fun clearProviders() {
        memCache.clear()
        sqliteWifiProviderDataSource.deleteExpired()

        callbacks.forEach {
            it.onProvidersChanged()
        }
    }

    override fun saveProvider(bssid: String, callback: RequestResult?, ssid: String?) {
        val filteredSsid = filterSsid(ssid)
        // Only a successful remote result is kept. A failed or null result stores just the bssid
        // and the filtered SSID.
        val provider = if (callback != null) {
            if (callback.isSuccessful) RemoteWifiProvider(bssid, callback, filteredSsid) else SsidWifiProvider(bssid, filteredSsid)
        } else { SsidWifiProvider(bssid, filteredSsid) }

        // The cache is updated synchronously so getProvider sees the provider at once. The insert
        // runs in the background, so listeners may be notified before the row is persisted.
        memCache.save(provider)
        doAsync { sqliteWifiProviderDataSource.insert(provider) }

        callbacks.forEach { callback ->
            callback.onProviderUpdated(provider)
        }
    }

    /**
     * Never returns null. An unseen bssid gets a placeholder with no SSID and remoteId 0.
     */
    override fun getOrCreateProvider(bssid: String): BootstrapConfig =
        getProvider(bssid) ?: UnknownWifiProvider(bssid)

    private class RemoteWifiProvider(
        private val bssid: String,
        private val remoteWifiProvider: RequestResult,
        private val ssid: String?
    ): BootstrapConfig, RequestResult by remoteWifiProvider {

        // sdkKey carries the bssid and sdkSecret carries the SSID.
        override fun getSdkKey(): String = bssid
        override fun getSdkSecret(): String? = ssid
    }

    private class UnknownWifiProvider(private val bssid: String): BootstrapConfig {

        override fun getSdkKey(): String = bssid
        override fun getSdkSecret(): String? = null
        override val rangeStart: String get() = ""
        override val rangeEnd: String get() = ""
        override val ispName: String? get() = "Unknown"
        override val remoteId: Int get() = 0
    }

    private class SsidWifiProvider(
        private val bssid: String,
        private val ssid: String
    ): BootstrapConfig {

        override fun getSdkKey(): String = bssid
        override fun getSdkSecret(): String? = ssid
        override val rangeStart: String get() = ""
        override val rangeEnd: String get() = ""
        override val ispName: String? get() = "Unknown"
        override val remoteId: Int get() = 0
    }

    private class WifiProviderWrapper(
        private val wifiProvider: BootstrapConfig,
        ssidEnabled: Boolean
    ): BootstrapConfig {
        override fun getSdkKey(): String = wifiProvider.sdkKey

        /**
         * Computed once per wrapper. Surrounding double quotes are stripped, so "\"Home\"" becomes
         * "Home".
         */
        private val ssidLazy: Lazy<String?> = lazy {
            if (ssidEnabled) {
                wifiProvider.sdkSecret?.removeSurrounding("\"")
            } else null
        }

        override fun getSdkSecret(): String? = ssidLazy.value
        override val rangeStart: String get() = wifiProvider.rangeStart
        override val rangeEnd: String get() = wifiProvider.rangeEnd
        override val ispName: String? get() = wifiProvider.ispName
        override val remoteId: Int get() = wifiProvider.remoteId

    }
}
