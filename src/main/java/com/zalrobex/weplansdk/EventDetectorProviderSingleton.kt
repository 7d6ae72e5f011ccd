package com.zalrobex.weplansdk

import android.content.Context

object EventDetectorProviderSingleton {

    private var instance: EventDetectorProvider? = null

    /**
     * Only the first call creates the instance, and later contexts are ignored. The application
     * context is kept rather than the caller's.
     */
    fun get(context: Context): EventDetectorProvider {
        return instance ?: Repositories(context.applicationContext).also {
            instance = it
        }
    }
}
