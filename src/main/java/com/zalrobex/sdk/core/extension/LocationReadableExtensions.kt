package com.zalrobex.sdk.core.extension

import android.location.Location
import com.zalrobex.weplansdk.LocationSnapshot2

/**
 * Returns the distance in meters. Slots 1 and 2 of the result array hold the initial and final
 * bearings, which are unused here.
 */
fun LocationSnapshot2.getDistance(anotherLocation: LocationSnapshot2): Float {
    val p = FloatArray(3)
    Location.distanceBetween(
        this.latitude, this.longitude,
        anotherLocation.latitude, anotherLocation.longitude, p
    )
    return p[0]
}
