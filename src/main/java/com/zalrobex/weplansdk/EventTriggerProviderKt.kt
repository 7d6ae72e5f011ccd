/*
 * Extension that hands back the SdkCoreProvider instance for this context, typed as SessionPair.
 */
package com.zalrobex.weplansdk

import android.content.Context

internal fun Context.getEventTriggerProvider(): SessionPair {
    return SdkCoreProvider.getInstance(this)
}
