package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.LocationStat

/**
 * Adapts without copying: every getter reads the source location on each call.
 */
internal fun LocationSnapshot2.toStat(): LocationStat {
    val location = this
    return object: LocationStat {
        override val accuracy: Float get() = location.getAccuracy()

        override val elapsedTimeInMillis: Long get() = location.getElapsedTimeInMillis()

        override val latitude: Double get() = location.getLatitude()

        override val longitude: Double get() = location.getLongitude()

        override val provider: String? get() = location.getProvider()

        /**
         * Null when no speed is reported, so a zero is not mistaken for a measured speed.
         */
        override val speedInMetersPerSecond: Float? get() = if (location.hasSpeed()) {
            location.getSpeedInMetersPerSecond()
        } else null

        /**
         * Accuracy is passed through unchecked; callers should test this first.
         */
        override fun hasAccuracy(): Boolean  = location.hasAccuracy()
    }
}
