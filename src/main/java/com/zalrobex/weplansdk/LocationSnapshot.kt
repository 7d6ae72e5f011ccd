package com.zalrobex.weplansdk

import android.location.Location
import android.location.LocationManager
import android.os.Build
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * A location fix from the platform, read through LocationModel. The age is fixed when the
 * snapshot is created.
 */
class LocationSnapshot(private val location: Location) : LocationModel {
    override val accuracy: Float
        get() = location.accuracy
    override val date: WeplanDate = WeplanDate(location.time)
    override val elapsedTimeInMillis: Long = WeplanDateUtils.nowMillis() - location.time
    override val latitude: Double
        get() = location.latitude
    override val longitude: Double
        get() = location.longitude
    override val speedInMetersPerSecond: Float
        get() = location.speed
    override val bearing: Float
        get() = location.bearing
    override val bearingAccuracy: Float
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) location.bearingAccuracyDegrees else 0F
    override val altitude: Double
        get() = location.altitude
    override val provider: String?
        get() = location.provider
    override val verticalAccuracy: Float
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) location.verticalAccuracyMeters else 0F

    override fun hasAccuracy(): Boolean = location.hasAccuracy()
    override fun isMocked(): Boolean = location.isFromMockProvider
    override fun hasSpeed(): Boolean = location.hasSpeed()
    override fun isFromFused(): Boolean = location.provider == "fused"
    override fun isGpsLocation(): Boolean = location.provider == LocationManager.GPS_PROVIDER
    override fun isFromNetwork(): Boolean = location.provider == LocationManager.NETWORK_PROVIDER
}
