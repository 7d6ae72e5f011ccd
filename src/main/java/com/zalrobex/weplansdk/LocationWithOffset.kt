package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * Wraps a LocationSnapshot2 and delegates every call to it. Only elapsed time passes through
 * timeOffset.
 */
open class LocationWithOffset(private val location: LocationSnapshot2) : LocationSnapshot2 {
    private val date = WeplanDateUtils.now()
    private val timeOffset = 0L
    override fun getAltitude(): Double = location.getAltitude()
    override fun getDistanceTo(other: LocationSnapshot2): Float = location.getDistanceTo(other)
    override fun getGeoHash(precision: Int): String = location.getGeoHash(precision)
    override fun isMocked(): Boolean = location.isMocked()
    override fun isGpsLocation(): Boolean = location.isGpsLocation()
    override fun getVerticalAccuracy(): Float = location.getVerticalAccuracy()
    override fun getBearingAccuracy(): Float = location.getBearingAccuracy()
    override fun isFromNetwork(): Boolean = location.isFromNetwork()
    override fun hasSpeed(): Boolean = location.hasSpeed()
    override fun isFromFused(): Boolean = location.isFromFused()
    override fun getBearing(): Float = location.getBearing()
    override fun getAccuracy(): Float = location.getAccuracy()
    override fun getDate(): WeplanDate = location.getDate()
    /**
     * timeOffset is 0, so this equals the wrapped value: 5000 stays 5000.
     */
    override fun getElapsedTimeInMillis(): Long = location.getElapsedTimeInMillis() + timeOffset
    override fun getLatitude(): Double = location.getLatitude()
    override fun getLongitude(): Double = location.getLongitude()
    override fun getProvider(): String? = location.getProvider()
    override fun getSpeedInMetersPerSecond(): Float = location.getSpeedInMetersPerSecond()
    override fun hasAccuracy(): Boolean = location.hasAccuracy()
    override fun isValid(): Boolean = location.isValid()
    override fun toJsonString(): String = location.toJsonString()
    /**
     * Gives the same text as toJsonString.
     */
    override fun toString(): String = toJsonString()
}
