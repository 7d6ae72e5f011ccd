package com.zalrobex.weplansdk

import android.content.Context

/**
 * Returns whatever DeviceMetricsSingleton.getStorage gives for this context.
 */
internal fun Context.getAlarmProvider(): DeviceMetrics {
    return DeviceMetricsSingleton.getStorage(this)
}
