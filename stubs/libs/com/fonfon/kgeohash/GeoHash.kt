// Stand-in for kgeohash (com.fonfon.kgeohash): no registry here serves it; only what this project calls.
package com.fonfon.kgeohash

/**
 * The geohash of a point: latitude and longitude bisected alternately (longitude first), 5 bits per
 * base-32 character, [charsCount] characters long. toString() gives the hash.
 */
class GeoHash(latitude: Double, longitude: Double, charsCount: Int) {

    private val hash: String

    init {
        require(charsCount in 1..12) { "charsCount must be between 1 and 12" }
        require(latitude in -90.0..90.0 && longitude in -180.0..180.0) { "invalid coordinates" }
        var latMin = -90.0
        var latMax = 90.0
        var lonMin = -180.0
        var lonMax = 180.0
        var evenBit = true
        val builder = StringBuilder(charsCount)
        var bits = 0
        var value = 0
        while (builder.length < charsCount) {
            if (evenBit) {
                val mid = (lonMin + lonMax) / 2
                if (longitude >= mid) {
                    value = (value shl 1) or 1
                    lonMin = mid
                } else {
                    value = value shl 1
                    lonMax = mid
                }
            } else {
                val mid = (latMin + latMax) / 2
                if (latitude >= mid) {
                    value = (value shl 1) or 1
                    latMin = mid
                } else {
                    value = value shl 1
                    latMax = mid
                }
            }
            evenBit = !evenBit
            if (++bits == 5) {
                builder.append(BASE32[value])
                bits = 0
                value = 0
            }
        }
        hash = builder.toString()
    }

    override fun toString(): String = hash

    private companion object {
        const val BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz"
    }
}
