/*
 * Supplies the SDK's EventMarker by constructing a new SdkStartup for the given context.
 */
package com.zalrobex.weplansdk

import android.content.Context

class SdkServiceFactory {
    companion object {
        fun create(context: Context): EventMarker = SdkStartup(context)
    }
}
