package com.zalrobex.weplansdk

import android.content.Context

/**
 * Shortcut for SdkProvider4.getProvider with this context.
 */
fun Context.getRepositoryProvider(): SdkRepository {
    return SdkProvider4.getProvider(this)
}

/**
 * The same repository provider as getRepositoryProvider.
 */
val Context.sdkRepository: SdkRepository
    get() = getRepositoryProvider()
