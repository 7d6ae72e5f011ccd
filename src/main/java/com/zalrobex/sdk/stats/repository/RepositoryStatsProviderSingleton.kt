/*
 * Keeps one shared RepositoryStatsProvider for the whole process.
 */
package com.zalrobex.sdk.stats.repository

import android.content.Context

import com.zalrobex.sdk.stats.domain.RepositoryStatsProvider

object RepositoryStatsProviderSingleton {

    private var instance: RepositoryStatsProvider? = null

    /**
     * The first call builds the provider from the application context. Later calls return the
     * cached provider and ignore their context argument.
     */
    fun get(context: Context): RepositoryStatsProvider {

        var current = instance
        if (current == null) {
            current = ContextRepositoryStatsProvider(context.applicationContext)
            instance = current
        }

        return current
    }

}
