package com.zalrobex.utils.location.repository

import android.location.Location
import android.os.Build
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.location.domain.model.WeplanLocation

/**
 * An android Location seen as a WeplanLocation. Vertical and bearing accuracy exist from Android O;
 * before it they read 0 and are reported as absent.
 */
class WrappedLocation(private val location: Location) : WeplanLocation {
    override val latitude: Double get() = location.latitude
    override val longitude: Double get() = location.longitude
    override val accuracy: Float get() = location.accuracy
    override val altitude: Double get() = location.altitude
    override val verticalAccuracy: Float
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) location.verticalAccuracyMeters else 0f
    override val bearing: Float get() = location.bearing
    override val bearingAccuracyDegrees: Float
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) location.bearingAccuracyDegrees else 0f
    override val speedInMetersPerSecond: Float get() = location.speed
    override val provider: String? get() = location.provider
    override val date: WeplanDate get() = WeplanDate(location.time)

    override fun hasAccuracy(): Boolean = location.hasAccuracy()
    override fun hasAltitude(): Boolean = location.hasAltitude()
    override fun hasVerticalAccuracy(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasVerticalAccuracy()
    override fun hasBearing(): Boolean = location.hasBearing()
    override fun hasBearingAccuracy(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasBearingAccuracy()
    override fun hasSpeed(): Boolean = location.hasSpeed()
}
