/*
 * Returns the SDK instance for this Context, typed as a SensorRepository.
 */
package com.zalrobex.weplansdk

import android.content.Context

internal fun Context.getKpiControllerProvider(): SensorRepository {
    return SdkProvider.getSdk(this)
}
