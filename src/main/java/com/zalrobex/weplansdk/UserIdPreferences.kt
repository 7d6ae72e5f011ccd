/*
 * Stores the app user id as a string in a private shared-preferences file that is opened lazily on
 * first access. An unset id reads back as an empty string, and setValue saves asynchronously
 * through apply.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.content.SharedPreferences

class UserIdPreferences(context: Context): StringValueHolder {

    private val USER_ID_KEY = "app_user_id"
    private val preferencesLazy: Lazy<SharedPreferences> = lazy { context.getSharedPreferences("WeplanSdkPreferences", Context.MODE_PRIVATE) }
    private val preferences: SharedPreferences by preferencesLazy

    override fun getValue(): String = preferences.getString(USER_ID_KEY, "") ?: ""

    override fun setValue(userId: String) {
            preferences.edit().putString(USER_ID_KEY, userId).apply()
        }
}
