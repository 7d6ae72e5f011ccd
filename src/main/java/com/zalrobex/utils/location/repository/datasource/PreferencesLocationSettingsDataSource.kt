package com.zalrobex.utils.location.repository.datasource

import android.content.Context
import android.content.SharedPreferences
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings

/**
 * Keeps the settings as one JSON string in the app's private preferences.
 */
class PreferencesLocationSettingsDataSource(context: Context) : LocationSettingsDataSource<WeplanLocationSettings> {

    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    override fun get(): WeplanLocationSettings? {
        return preferences.getString(KEY_SETTINGS, null)?.let { WeplanLocationSettings.fromJsonString(it) }
    }

    override fun update(settings: WeplanLocationSettings) {
        preferences.edit().putString(KEY_SETTINGS, settings.toJsonString()).apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "WeplanLocationPreferences"
        private const val KEY_SETTINGS = "LocationSettings"
    }
}
