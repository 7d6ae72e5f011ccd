/*
 * Read view of a location fix, with flags telling which optional fields hold values.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

interface LocationReadable {
    val latitude: Double
    val longitude: Double
    val accuracy: Float
    val altitude: Double
    val speedInMetersPerSecond: Float
    val elapsedTimeInMillis: Long

    fun hasAccuracy(): Boolean
    fun hasAltitude(): Boolean
    fun hasSpeed(): Boolean
    /**
     * A fix counts as valid only while elapsedTimeInMillis is under 120000 ms, which is two
     * minutes.
     */
    fun isValid(): Boolean = elapsedTimeInMillis < (1000 * 60 * 2)
}
