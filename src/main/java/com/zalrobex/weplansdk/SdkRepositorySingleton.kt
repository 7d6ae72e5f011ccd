package com.zalrobex.weplansdk

import android.content.Context

object SdkRepositorySingleton {
    private var provider: SdkRepository? = null

    fun getProvider(context: Context): SdkRepository {
        return provider ?: let {
            // The application context stops the cached repository from holding a shorter-lived
            // context. Later calls reuse it and ignore their context.
            val internalProvider = AndroidSdkRepository(context.applicationContext)
            provider = internalProvider
            return internalProvider
        }
    }
}
