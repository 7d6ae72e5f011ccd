/*
 * Returns a MobilitySettingsRepository backed by the given preference store.
 */
package com.zalrobex.weplansdk

import android.content.Context

object PreferencesDataStoreFactory {

    fun createProvider(context: Context, preferences: PreferenceStore): ObservableDataSource {
        return MobilitySettingsRepository(preferences)
    }
}
