package com.zalrobex.weplansdk

class WifiProviderSettingsRepository(private val preferencesManager: PreferenceStore) : ConfigHolder3 {

    private val gsonLazy = lazy { GsonFactory2.createGson(listOf(WifiSettings::class.java)) }
    private val gson by gsonLazy

    private var cachedSettings: WifiSettings? = null

    private fun loadSettings(): WifiSettings {
        // An empty string means nothing is stored, so the defaults are returned and cached.
        val json = preferencesManager.getStringPreference(KEY, "")
        return if (json.isNotEmpty()) {
            gson.fromJson(json, WifiSettings::class.java)
        } else {
            WifiSettings.WifiProviderSettingsDefaults
        }
    }

    override var config: WifiSettings
        @Synchronized
        get() {
            return cachedSettings
                ?: loadSettings().also { cachedSettings = it }
        }
        set(value) {
            val json = gson.toJson(value, WifiSettings::class.java)
            preferencesManager.setStringPreference(KEY, json)
            // Clearing the cache makes the next read parse the JSON just stored.
            cachedSettings = null
        }

    companion object {
        private const val KEY = "wifiProviderSettings"
    }
}
