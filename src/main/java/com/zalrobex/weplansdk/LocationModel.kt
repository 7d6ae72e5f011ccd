package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.extension.getDistance
import com.zalrobex.utils.date.WeplanDate
import com.fonfon.kgeohash.GeoHash
import com.google.gson.reflect.TypeToken
import kotlin.math.abs
import kotlin.math.max

interface LocationModel {
    val accuracy: Float
    val date: WeplanDate
    val elapsedTimeInMillis: Long
    val latitude: Double
    val longitude: Double
    val speedInMetersPerSecond: Float
    val bearing: Float
    val bearingAccuracy: Float
    val altitude: Double
    val provider: String?
    val verticalAccuracy: Float

    fun hasAccuracy(): Boolean
    fun isMocked(): Boolean
    fun hasSpeed(): Boolean
    fun isFromFused(): Boolean
    fun isGpsLocation(): Boolean
    fun isFromNetwork(): Boolean

    fun isValid(): Boolean {
        // 120000 ms is the limit. 119999 is valid; 120000 is not.
        return elapsedTimeInMillis < 2 * 60 * 1000
    }

    fun getDistanceTo(other: LocationModel): Float = getDistance(other)

    fun getGeoHash(precision: Int): String {
        return GeoHash(latitude, longitude, precision).toString()
    }

    /**
     * Uses the reported speed when there is one. Otherwise it divides distance by elapsed whole
     * seconds, taken in either order and at least 1. With 50 over 2500 ms this is 50 / 2 = 25.
     * With 500 ms the seconds round to 0, are raised to 1, and give 50.
     */
    fun getSpeedFrom(previousLocation: LocationModel): Float {
        return if (this.hasSpeed()) {
            this.speedInMetersPerSecond
        } else {
            getDistance(previousLocation) / max(
                1L,
                abs(this.date.millis - previousLocation.date.millis) / 1000
            )
        }
    }

    fun toJsonString(): String {
        return serializer.toJson(this)
    }

    companion object {
        val serializer by lazy { RegistryGsonFactory.newSerializer(LocationModel::class.java) }
        private val typeToken = object : TypeToken<List<LocationModel>>() {}

        /**
         * A null receiver gives null without parsing.
         */
        fun String?.toLocation(): LocationModel? {
            return this?.let { serializer.fromJson(it) }
        }

    }
}
