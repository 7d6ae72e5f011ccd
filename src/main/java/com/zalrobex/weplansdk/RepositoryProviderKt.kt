package com.zalrobex.weplansdk

import android.content.Context

/**
 * Shortcut for RepositoryProviderFactory.get with this context.
 */
fun Context.getRepositoryProvider(): SdkRepository {
    return RepositoryProviderFactory.get(this)
}
