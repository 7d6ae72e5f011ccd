/*
 * Describes a location fix. The default isValid accepts a fix only while elapsedTimeInMillis is
 * below 120,000, that is two minutes.
 */
package com.zalrobex.sdk.stats.domain.model

interface LocationStat {
    val longitude: Double
    val latitude: Double
    val accuracy: Float
    val provider: String?
    val elapsedTimeInMillis: Long
    fun hasAccuracy(): Boolean
    fun isValid(): Boolean = elapsedTimeInMillis < 120_000
    val speedInMetersPerSecond: Float?


    object Unknown : LocationStat {

        override val longitude: Double = 0.0
        override val latitude: Double = 0.0
        override val accuracy: Float = 0F
        override val provider: String? = "Unknown"
        override val elapsedTimeInMillis: Long = 0L
        override fun hasAccuracy(): Boolean = false
        // Overrides the default, which would pass for an elapsed time of 0, so this placeholder is
        // never valid.
        override fun isValid(): Boolean = false
        override val speedInMetersPerSecond: Float? = null
    }


}
