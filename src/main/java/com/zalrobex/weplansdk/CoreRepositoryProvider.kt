/*
 * Hands out one SdkRepositories instance, typed as ConnectionFlags, which is created on the first
 * call and reused afterwards.
 */
package com.zalrobex.weplansdk

import android.content.Context

internal object CoreRepositoryProvider {

    private var instance: ConnectionFlags? = null

    fun getRepository(context: Context): ConnectionFlags {
        // Only the first caller's context is used; once instance is set, later contexts are
        // ignored.
        var repository = instance
        if (repository == null || repository == null) {
            repository = SdkRepositories(context)
            instance = repository
        }

        return repository
    }
}
