package com.zalrobex.weplansdk

import android.content.Context

/**
 * Returns SdkRepositoryProvider4.get for this context, typed as EventDetectorProvider.
 */
fun Context.getEventDetectorProvider(): EventDetectorProvider {
    return SdkRepositoryProvider4.get(this)
}
