/*
 * Builds the indoor KPI repository by pairing the given preference store with an IndoorEntityStore
 * created from the context.
 */
package com.zalrobex.weplansdk

import android.content.Context

internal class PersistenceFactory {
    internal companion object {
        fun createPersistence(context: Context,
                              preferences: PreferenceStore): IndoorKpiRepository {
            return IndoorSettingsRepository(
                    preferences,
                    IndoorEntityStore(context)
            )
        }
    }
}
