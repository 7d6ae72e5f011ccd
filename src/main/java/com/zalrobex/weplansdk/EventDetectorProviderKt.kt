package com.zalrobex.weplansdk

import android.content.Context

/**
 * Returns SdkRepositoryProvider.getInstance for this context, typed as EventDetectorProvider.
 */
fun Context.getEventDetectorProvider(): EventDetectorProvider {
    return SdkRepositoryProvider.getInstance(this)
}
