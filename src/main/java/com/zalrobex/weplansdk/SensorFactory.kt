/*
 * Returns a new SdkLogInfoDao for the given context, typed as SdkMarker, on each call.
 */
package com.zalrobex.weplansdk

import android.content.Context

internal class SensorFactory {
    companion object {
        fun create(context: Context): SdkMarker = SdkLogInfoDao(context)
    }
}
