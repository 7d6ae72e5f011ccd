/*
 * Stores SyncSettings as a JSON string under the "alarmSettings" preference and caches the value
 * in memory, so preferences are read once until setSettings replaces both.
 */
package com.zalrobex.weplansdk

class AlarmSettingsRepository(private val preferences: PreferenceStore) : SyncSettingsHolder {

    private var cachedSettings: SyncSettings? = null

    override fun getSettings(): SyncSettings {
        // An empty stored string falls back to DefaultSyncSettings, which is cached as well.
        return cachedSettings ?: (readSettings() ?: SyncSettings.DefaultSyncSettings).also { cachedSettings = it }
    }

    private fun readSettings(): SyncSettings? {
        return preferences.getStringPreference("alarmSettings", "").let {
            if (it.isNotEmpty()) {
                SyncSettings.parse(it)
            } else {
                null
            }
        }
    }

    override fun setSettings(settings: SyncSettings) {
        preferences.setStringPreference("alarmSettings", settings.toJsonString())
        cachedSettings = settings
    }
}
