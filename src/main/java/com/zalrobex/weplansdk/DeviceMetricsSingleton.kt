package com.zalrobex.weplansdk

import android.content.Context

object DeviceMetricsSingleton {

    private var storage: DeviceMetrics? = null
    /**
     * Cached after the first call, so later calls ignore the context passed in.
     */
    fun getStorage(context: Context): DeviceMetrics {
        return storage ?: run {
            SensorProvider(context).apply {
                storage = this
            }
        }
    }
}
