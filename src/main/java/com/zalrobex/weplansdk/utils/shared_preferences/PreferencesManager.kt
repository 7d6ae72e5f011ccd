/*
 * Key-value storage contract for long, boolean and string preferences, defaulting to -1, true and
 * an empty string for missing keys. Ints are layered on top by widening to long on save and
 * narrowing back on read.
 */
package com.zalrobex.weplansdk.utils.shared_preferences

interface PreferencesManager {

    object PrefConstants {
        internal const val UNKNOWN_LONG_VALUE: Long = -1L
    }

    fun saveLongPreference(key: String, value: Long)
    fun getLongPreference(key: String, defaultValue: Long = PrefConstants.UNKNOWN_LONG_VALUE): Long

    fun saveBooleanPreference(key: String, value: Boolean)
    fun getBooleanPreference(key: String, defaultValue: Boolean = true): Boolean

    fun saveStringPreference(key: String, value: String)
    fun getStringPreference(key: String, defaultValue: String = ""): String

    // Ints are stored as longs
    fun saveIntPreference(key: String, value: Int) = saveLongPreference(key, value.toLong())
    fun getIntPreference(key: String, defaultValue: Int): Int {
        return getLongPreference(key, defaultValue.toLong()).toInt()
    }
}
