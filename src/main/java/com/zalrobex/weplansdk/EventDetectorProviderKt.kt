package com.zalrobex.weplansdk

import android.content.Context

/**
 * Returns EventDetectorProviderSingleton.get for this context, typed as EventDetectorProvider.
 */
fun Context.getEventDetectorProvider(): EventDetectorProvider {
    return EventDetectorProviderSingleton.get(this)
}
