package com.zalrobex.weplansdk

import android.content.Context

/**
 * Returns whatever SdkRepositoryProvider5.getStorage gives for this context.
 */
internal fun Context.getAlarmProvider(): DeviceMetrics {
    return SdkRepositoryProvider5.getStorage(this)
}
