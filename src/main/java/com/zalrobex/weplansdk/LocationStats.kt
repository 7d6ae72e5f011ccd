/*
 * Adapts a LocationModel to LocationStat through an anonymous object whose getters read the model
 * on every access instead of holding values of their own.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.LocationStat

internal fun LocationModel.toStat(): LocationStat {
    val location = this
    return object: LocationStat {
        override val accuracy: Float get() = location.accuracy

        override val elapsedTimeInMillis: Long get() = location.elapsedTimeInMillis

        override val latitude: Double get() = location.latitude

        override val longitude: Double get() = location.longitude

        override val provider: String? get() = location.provider

        /**
         * Speed is exposed only when the model reports having one, so consumers get null instead
         * of whatever speedInMetersPerSecond holds.
         */
        override val speedInMetersPerSecond: Float? get() = if (location.hasSpeed()) {
            location.speedInMetersPerSecond
        } else null

        override fun hasAccuracy(): Boolean  = location.hasAccuracy()
    }
}
