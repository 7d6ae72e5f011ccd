package com.zalrobex.weplansdk

import android.content.Context

object CellIdentityRepositoryFactory {

    /**
     * Builds a new data source and tracker on every call; nothing is cached.
     */
    fun createRepository(
        context: Context,
        preferencesManager: PreferenceStore
    ): CellIdentitySampleRepository {
        val ds =
            CellIdentityDataSource(
                context
            )
        return CellIdentityTracker(
            ds, preferencesManager)

    }
}
