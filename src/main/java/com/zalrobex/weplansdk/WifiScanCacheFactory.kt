/*
 * Builds a wifi provider repository that checks an in-memory map before the context-backed
 * repository; each create call starts with a new, empty cache.
 */
package com.zalrobex.weplansdk

import android.content.Context

object WifiScanCacheFactory {
    private class BssidCache : CellIdentityCache {
        private val bssidMap = HashMap<String, BootstrapConfig>()

        override fun find(bssid: String) = bssidMap[bssid]
        override fun save(data: BootstrapConfig) {
            // Entries are keyed by sdkKey, and a repeated key overwrites the earlier entry.
            bssidMap[data.sdkKey] = data
        }

        override fun clear() {
            // Copies the keys first so the map is not changed while its key set is being iterated.
            bssidMap.keys.toList().forEach {
                bssidMap.remove(it)
            }
        }
    }

    fun create(context: Context): WifiProviderInfoRepository {
        return CachedWifiProviderRepository(
            BssidCache(),
            WifiProviderRepository(context),
            WifiProviderSettingsRepository(LocationProviderFactory.createLocationRepository(context))
        )
    }
}
