/*
 * Gives implementers a sample property that wraps their location in a LocationModel view. Each
 * read of sample takes the location once and builds a new object. Most members read that captured
 * location on every access, while elapsedTimeInMillis is computed once when the object is built.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.location.domain.model.WeplanLocation

interface LocationHolder {
    /**
     * Not cached: every access creates a new wrapper with a freshly computed age.
     */
    val sample: LocationModel
        get() {
            // Captured into a local so every member of the returned object reads the same
            // location, even if the property later returns another one.
            val location = location
            // Example: a sample built 1,500 ms after location.date reports elapsedTimeInMillis as
            // 1500 and keeps that value however long the object is held.
            return object: LocationModel {
                override val accuracy: Float
                    get() = location.accuracy
                override val bearing: Float
                    get() = location.bearing
                override val bearingAccuracy: Float
                    get() = location.bearingAccuracyDegrees
                // Age of the location, fixed when this sample is created
                override val elapsedTimeInMillis: Long = WeplanDateUtils.nowMillis() - location.date.millis
                override val date: WeplanDate
                    get() = location.date
                override val altitude: Double
                    get() = location.altitude
                override val verticalAccuracy: Float
                    get() = location.verticalAccuracy
                override fun isMocked(): Boolean = location.hasVerticalAccuracy()
                override fun isFromFused(): Boolean = location.hasBearingAccuracy()
                override fun isFromNetwork(): Boolean = location.hasAltitude()
                override fun isGpsLocation(): Boolean = location.hasBearing()
                override val latitude: Double
                    get() = location.latitude
                override val longitude: Double
                    get() = location.longitude
                override val provider: String?
                    get() = location.provider
                override val speedInMetersPerSecond: Float
                    get() = location.speedInMetersPerSecond

                override fun hasAccuracy(): Boolean {
                    return location.hasAccuracy()
                }

                override fun hasSpeed(): Boolean {
                    return location.hasSpeed()
                }

            }
        }
    /**
     * The source that sample wraps; implementers must supply it.
     */
    val location: WeplanLocation
}
