/*
 * Builds a CellSettingsRepository from a CellSettingsDataSource and a preference-backed store. The
 * store keeps one NetworkSettings value as a JSON string under a fixed preference key and parses
 * it back each time it is read.
 */
package com.zalrobex.weplansdk

import android.content.Context

class CellSettingsRepositoryFactory {

    companion object {

        fun createRepository(
            context: Context,
            preferencesManager: PreferenceStore
        ): LocationCellKpiRepository {
            return CellSettingsRepository(
                CellSettingsDataSource(context),
                PreferencesCellSettingsStorage(preferencesManager)
            )
        }
    }

    private class PreferencesCellSettingsStorage(
            private val preferencesManager: PreferenceStore) : ModelHolder<NetworkSettings> {

        private val locationCellSettingsKey = "LocationCellSettings"

        override fun setModel(locationCellSettings: NetworkSettings) {
            preferencesManager.setStringPreference(locationCellSettingsKey, locationCellSettings.toJsonString())
        }

        override fun get(): NetworkSettings? {
            // A missing preference comes back as the empty default, which gives null without
            // attempting a parse.
            val json = preferencesManager.getStringPreference(locationCellSettingsKey, "")
            return if (json.isNotEmpty()) NetworkSettings.fromJson(json) else null
        }
    }
}
