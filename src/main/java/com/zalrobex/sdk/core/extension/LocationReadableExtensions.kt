/*
 * Distance in metres between two location models, computed by the platform; the slots after the
 * first hold bearings and are not used.
 */
package com.zalrobex.sdk.core.extension

import android.location.Location
import com.zalrobex.weplansdk.LocationModel

fun LocationModel.getDistance(anotherLocation: LocationModel): Float {
    val p = FloatArray(3)
    Location.distanceBetween(
        this.latitude, this.longitude,
        anotherLocation.latitude, anotherLocation.longitude, p
    )
    return p[0]
}
