/*
 * Declares byte statistics for a session, such as sum, extremes, count, mean, median and
 * deviation, with JSON conversion. Both directions go through one shared Gson that routes every
 * SessionStats implementation to BytesSummarySerializer.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.GsonBuilder

interface SessionStats {
    val sumBytes: Long
    val minBytes: Long
    val maxBytes: Long
    val snapshotCount: Int
    val averageBytes: Double
    val medianBytes: Double
    val standardDeviationBytes: Double

    fun toJsonString(): String {
        // Serializing as the interface type makes Gson pick the hierarchy adapter rather than the
        // concrete class.
        return serializer.toJson(this, SessionStats::class.java)
    }

    companion object {

        /**
         * Built once on first use and shared by toJsonString and fromJson.
         */
        private val serializer: Gson by lazy {
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(SessionStats::class.java, BytesSummarySerializer())
                .create()
        }

        /**
         * Null input returns null without calling Gson.
         */
        fun fromJson(json: String?): SessionStats? {
            return json?.let { serializer.fromJson(it, SessionStats::class.java) }
        }
    }

}
