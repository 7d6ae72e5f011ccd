package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.LocationStat

/**
 * Adapts without copying: every getter reads the source location on each call.
 */
internal fun LocationSnapshot2.toStat(): LocationStat {
    val location = this
    return object: LocationStat {
        override fun getAccuracy(): Float = location.getAccuracy()

        override fun getElapsedTimeInMillis(): Long  = location.getElapsedTimeInMillis()

        override fun getLatitude(): Double = location.getLatitude()

        override fun getLongitude(): Double = location.getLongitude()

        override fun getProvider(): String? = location.getProvider()

        /**
         * Null when no speed is reported, so a zero is not mistaken for a measured speed.
         */
        override fun getSpeedInMetersPerSecond(): Float? = if (location.hasSpeed()) {
            location.getSpeedInMetersPerSecond()
        } else null

        /**
         * Accuracy is passed through unchecked; callers should test this first.
         */
        override fun hasAccuracy(): Boolean  = location.hasAccuracy()
    }
}
