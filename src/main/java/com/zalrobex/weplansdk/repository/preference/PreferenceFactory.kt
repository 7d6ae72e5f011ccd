/*
 * Hands out preference storage as a PreferencesManager, always a new SqlPreferenceDataSource built
 * on the given context for each get call.
 */
package com.zalrobex.weplansdk.repository.preference

import android.content.Context
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlPreferenceDataSource
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class PreferenceFactory {

    companion object {
        fun get(context: Context): PreferencesManager {
            return SqlPreferenceDataSource(context)
        }
    }

}
