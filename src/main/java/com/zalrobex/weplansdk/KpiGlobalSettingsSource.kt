/*
 * Persists global KPI settings as a JSON string in a preference store. create builds a repository
 * on top of a private storage that does the read and write. Reads parse the stored string back
 * into a KpiSettingProvider, and writes replace it.
 */
package com.zalrobex.weplansdk

class KpiGlobalSettingsSource {

    companion object {

        fun create(preferencesManager: PreferenceStore): ConfigHolder {
            return KpiGlobalSettingsRepository(PreferencesKpiGlobalStorage(preferencesManager))
        }
    }

    private class PreferencesKpiGlobalStorage(private val preferencesManager: PreferenceStore) :
        SettingsHolder<KpiSettingProvider> {

        override fun getSettings(): KpiSettingProvider? {
            return preferencesManager.getStringPreference(KEY_KPI_GLOBAL_PREFERENCES).let {
                // A missing or blank stored value is treated as no settings, so callers get null
                // rather than a parse of an empty string.
                if (it.isNotEmpty()) {
                    KpiSettingProvider.fromJsonString(it)
                } else null
            }
        }

        /**
         * Overwrites any previous value under the same key, so only the latest settings are kept.
         */
        override fun setSettings(kpiGlobalSettings: KpiSettingProvider) {
            preferencesManager.setStringPreference(
                KEY_KPI_GLOBAL_PREFERENCES,
                kpiGlobalSettings.toJsonString()
            )
        }

        companion object {
            private const val KEY_KPI_GLOBAL_PREFERENCES: String = "KpiGLobalPreferences"
        }
    }
}
