package com.zalrobex.weplansdk

import android.content.Context

object RepositoryFactory3 {

    /**
     * Builds a new data source and tracker on every call; nothing is cached.
     */
    fun createRepository(
        context: Context,
        preferencesManager: PreferenceStore
    ): CellRepository2 {
        val ds =
            CellIdentityDataSource(
                context
            )
        return CellIdentityTracker(
            ds, preferencesManager)

    }
}
