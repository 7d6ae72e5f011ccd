/*
 * Persists five throughput session profiles (2G, 3G, 4G, 5G and Wifi) as JSON strings in a
 * PreferenceStore under fixed keys, and reads them back as a ProfileProvider. Writing happens in
 * setSettings, one key per profile that is present. Reading happens through the provider returned
 * by get, which parses each profile only when it is first asked for and keeps that result.
 */
package com.zalrobex.weplansdk

internal class PreferenceThroughputSettings(private val preferenceManager: PreferenceStore): SettingsProvider<ProfileProvider> {

    /**
     * These key strings are the storage identity of each profile; changing one leaves values saved
     * under the old key unreadable here.
     */
    private val profile2GStrKey = "ThroughputProfile2G"
    private val profile3GStrKey = "ThroughputProfile3G"
    private val profile4GStrKey = "ThroughputProfile4G"
    private val profile5GStrKey = "ThroughputProfile5G"
    private val profileWifiStrKey = "ThroughputProfileWifi"

    override fun setSettings(settings: ProfileProvider) {
        val profile2G = settings.getProfile2G()
        val profile3G = settings.getProfile3G()
        val profile4G = settings.getProfile4G()
        val profile5G = settings.getProfile5G()
        val profileWifi = settings.getProfileWifi()

        // A null profile skips the write, so the value stored earlier under that key stays in
        // place; a null argument cannot clear a profile.
        if (profile2G != null) {
            preferenceManager.setStringPreference(profile2GStrKey, profile2G.toJsonString())
        }
        if (profile3G != null) {
            preferenceManager.setStringPreference(profile3GStrKey, profile3G.toJsonString())
        }
        if (profile4G != null) {
            preferenceManager.setStringPreference(profile4GStrKey, profile4G.toJsonString())
        }
        if (profile5G != null) {
            preferenceManager.setStringPreference(profile5GStrKey, profile5G.toJsonString())
        }
        if (profileWifi != null) {
            preferenceManager.setStringPreference(profileWifiStrKey, profileWifi.toJsonString())
        }
    }

    override fun get(): ProfileProvider {
        // Each call builds a new provider with its own caches. A caller that needs values written
        // after its first read must call get again.
        return object: ProfileProvider {

            /**
             * The first getProfile2G call reads and parses the preference; later calls on the same
             * provider return that result even if setSettings has since stored a new one.
             */
            private val profile2GLazy: Lazy<SessionSettings?> = lazy {
                val json = preferenceManager.getStringPreference(profile2GStrKey)
                // An empty stored string yields null without calling the parser; the same rule
                // holds for the other four profiles.
                if(json.isNotEmpty()) SessionSettings.fromJson(json) else null
            }
            private val profile3GLazy: Lazy<SessionSettings?> = lazy {
                val json = preferenceManager.getStringPreference(profile3GStrKey)
                if(json.isNotEmpty()) SessionSettings.fromJson(json) else null
            }
            private val profile4GLazy: Lazy<SessionSettings?> = lazy {
                val json = preferenceManager.getStringPreference(profile4GStrKey)
                if(json.isNotEmpty()) SessionSettings.fromJson(json) else null
            }

            private val profile5GLazy: Lazy<SessionSettings?> = lazy {
                val json = preferenceManager.getStringPreference(profile5GStrKey)
                if(json.isNotEmpty()) SessionSettings.fromJson(json) else null
            }
            private val profileWifiLazy: Lazy<SessionSettings?> = lazy {
                val json = preferenceManager.getStringPreference(profileWifiStrKey)
                if(json.isNotEmpty()) SessionSettings.fromJson(json) else null
            }

            override fun getProfile2G(): SessionSettings? = profile2GLazy.value

            override fun getProfile3G(): SessionSettings? = profile3GLazy.value

            override fun getProfile4G(): SessionSettings? = profile4GLazy.value

            override fun getProfile5G(): SessionSettings? = profile5GLazy.value

            override fun getProfileWifi(): SessionSettings? = profileWifiLazy.value
        }
    }
}
