/*
 * Converts lists of location readings to and from JSON through one lazily created serializer. A
 * shared list type token carries the element type for both directions.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.google.gson.reflect.TypeToken
import java.util.Collections

interface LocationReading {
    val values: List<Float>
    val source: WifiNetwork
    val accuracy: Int
    val date: WeplanDate
    val elapsedTimeInMillis: Long

    companion object {
        private val serializer: JsonConverter<LocationReading> by lazy { RegistryGsonFactory.newSerializer(LocationReading::class.java) }
        /**
         * The TypeToken keeps the generic List<LocationReading> type, so elements can be rebuilt
         * as LocationReading.
         */
        private val listType = object : TypeToken<List<LocationReading>>() {}

        fun toJson(deviceList: List<LocationReading>): String = serializer.toJsonList(deviceList, listType)

        /**
         * A null string gives an empty list rather than null.
         */
        fun fromJson(stringValue: String?): List<LocationReading> = stringValue?.let {
            serializer.fromJsonList(it, listType)}
            ?: Collections.emptyList()
    }
}
