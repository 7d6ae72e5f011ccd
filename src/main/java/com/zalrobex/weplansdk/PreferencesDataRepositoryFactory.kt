/*
 * Each call wraps the preference store in a new TriggerSettingsDataSource and returns it as a
 * TriggerListener.
 */
package com.zalrobex.weplansdk

class PreferencesDataRepositoryFactory {
    companion object {
        fun create(preferencesManager: PreferenceStore): TriggerListener {
            return TriggerSettingsDataSource(preferencesManager)
        }
    }
}
