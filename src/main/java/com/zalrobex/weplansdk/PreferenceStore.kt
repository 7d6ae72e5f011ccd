package com.zalrobex.weplansdk

/**
 * Key-value preference storage in which int values share the long accessors, and the other types
 * have their own getters and setters.
 */
interface PreferenceStore {

    // LONG
    fun getLongPreference(key: String, defaultValue: Long = -1): Long
    fun setLongPreference(key: String, value: Long)

    // INT
    fun getIntPreference(key: String, defaultValue: Int): Int = getLongPreference(key, defaultValue.toLong()).toInt()
    fun setIntPreference(key: String, value: Int) = setLongPreference(key, value.toLong())

    // String
    fun getStringPreference(key: String, defaultValue: String = ""): String
    fun setStringPreference(key: String, value: String)

    // Boolean
    fun getBooleanPreference(key: String, defaultValue: Boolean): Boolean
    fun setBooleanPreference(key: String, value: Boolean)
}
