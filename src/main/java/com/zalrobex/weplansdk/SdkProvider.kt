/*
 * Creates an SdkComponentProvider on the first getSdk call, keeps it in sdkInstance and returns
 * that same instance afterwards.
 */
package com.zalrobex.weplansdk

import android.content.Context

object SdkProvider {

    private var sdkInstance: SensorRepository? = null

    internal fun getSdk(context: Context): SensorRepository {
        val sdkCopy = sdkInstance
        if (sdkCopy == null) {
            sdkInstance = SdkComponentProvider(context)
        }

        return sdkCopy ?: sdkInstance!!
    }
}
