/*
 * Presents a wrapped LocationModel as a new, subclassable LocationModel. Every property and check
 * reads through to the wrapped instance on each access, so nothing is cached here, and toString
 * gives the wrapped location's JSON.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * Wraps a LocationModel and delegates every call to it. Only elapsed time passes through
 * timeOffset.
 */
open class LocationWithOffset(private val location: LocationModel) : LocationModel {
    private val creationDate = WeplanDateUtils.now()
    /**
     * Fixed at zero, so elapsedTimeInMillis equals the wrapped value. For example, a wrapped 5000
     * ms reads as 5000 ms.
     */
    private val timeOffset = 0L
    override val altitude: Double get() = location.altitude
    override fun getDistanceTo(other: LocationModel): Float = location.getDistanceTo(other)
    override fun getGeoHash(precision: Int): String = location.getGeoHash(precision)
    override fun isMocked(): Boolean = location.isMocked()
    override fun isGpsLocation(): Boolean = location.isGpsLocation()
    override val verticalAccuracy: Float get() = location.verticalAccuracy
    override val bearingAccuracy: Float get() = location.bearingAccuracy
    override fun isFromNetwork(): Boolean = location.isFromNetwork()
    override fun hasSpeed(): Boolean = location.hasSpeed()
    override fun isFromFused(): Boolean = location.isFromFused()
    override val bearing: Float get() = location.bearing
    override val accuracy: Float get() = location.accuracy
    override val date: WeplanDate get() = location.date
    override val elapsedTimeInMillis: Long get() = location.elapsedTimeInMillis + timeOffset
    override val latitude: Double get() = location.latitude
    override val longitude: Double get() = location.longitude
    override val provider: String? get() = location.provider
    override val speedInMetersPerSecond: Float get() = location.speedInMetersPerSecond
    override fun hasAccuracy(): Boolean = location.hasAccuracy()
    override fun isValid(): Boolean = location.isValid()
    override fun toJsonString(): String = location.toJsonString()
    /**
     * Routes through this class's toJsonString, so a subclass that overrides toJsonString changes
     * toString too.
     */
    override fun toString(): String = toJsonString()
}
