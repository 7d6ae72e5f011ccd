/*
 * Keeps WifiProviderSettings as a JSON string under one preference key and holds the parsed value
 * in memory. Both accessors are synchronized on the instance, so loading and clearing the cache
 * cannot interleave. Writing a new value clears the cache, so the next read parses the stored
 * string again.
 */
package com.zalrobex.weplansdk

class WifiProviderSettingsRepository(private val preferencesManager: PreferenceStore) : WifiProviderSettingsHolder {

    private val gsonLazy = lazy { RegistryGsonFactory.createGson(listOf(WifiProviderSettings::class.java)) }
    private val gson by gsonLazy

    private var cachedSettings: WifiProviderSettings? = null

    private fun loadSettings(): WifiProviderSettings {
        val json = preferencesManager.getStringPreference(KEY, "")
        // An absent or empty preference yields the default settings and does not touch Gson.
        return if (json.isNotEmpty()) {
            gson.fromJson(json, WifiProviderSettings::class.java)
        } else {
            WifiProviderSettings.WifiProviderSettingsDefaults.DEFAULT
        }
    }

    @Synchronized
    override fun getConfig(): WifiProviderSettings {
            return cachedSettings
                ?: loadSettings().also { cachedSettings = it }
        }

    @Synchronized
    override fun setConfig(value: WifiProviderSettings) {
            val json = gson.toJson(value, WifiProviderSettings::class.java)
            preferencesManager.setStringPreference(KEY, json)
            // The cache is cleared instead of holding value, so the next getConfig returns an
            // object freshly decoded from the stored JSON.
            cachedSettings = null
        }

    companion object {
        private const val KEY = "wifiProviderSettings"
    }
}
