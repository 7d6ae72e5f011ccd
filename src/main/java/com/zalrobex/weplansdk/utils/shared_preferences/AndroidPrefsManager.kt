/*
 * Implements PreferencesManager on a private SharedPreferences file named WeplanSDK, opened once
 * at construction. Each save opens an editor, puts one value and calls apply, which updates memory
 * at once and writes to disk asynchronously. Each get reads straight from SharedPreferences with
 * the caller's default.
 */
package com.zalrobex.weplansdk.utils.shared_preferences

import android.content.Context
import android.content.SharedPreferences

@Deprecated("Not reliable")
class AndroidPrefsManager(context: Context): PreferencesManager {

    private val preferencesName = "WeplanSDK"
    private val preferences: SharedPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

    override fun saveLongPreference(key: String, value: Long) {
        // Inside this scope the bare apply() resolves to the editor's member apply, not Kotlin's
        // scope function, so the edit is actually committed.
        preferences.edit().apply {
            putLong(key, value)
            apply()
        }
    }

    override fun getLongPreference(key: String, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }

    override fun saveBooleanPreference(key: String, value: Boolean) {
        preferences.edit().apply {
            putBoolean(key, value)
            apply()
        }
    }

    override fun getBooleanPreference(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    override fun saveStringPreference(key: String, value: String) {
        preferences.edit().apply {
            putString(key, value)
            apply()
        }
    }

    override fun getStringPreference(key: String, defaultValue: String): String {
        return preferences.getString(key, defaultValue)
    }
}
