/*
 * Converts network settings to and from Gson JSON objects that use four fixed keys. Serializing
 * reads the four values from any NetworkSettings. Deserializing wraps the JSON object in a private
 * view, and each of its properties parses its own key when first read, falling back to the default
 * settings when the key is absent. A serialized object read back yields the same four values.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class CellConfigSerializer: JsonSerializerDeserializer<NetworkSettings> {

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): NetworkSettings? {
        // A null element gives null. A non-object element fails the cast with ClassCastException.
        return json?.let {
            CellConfig(
                it as JsonObject
            )
        }
    }

    override fun serialize(src: NetworkSettings?,
                           typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement? {
        // Null settings produce a null element, not an empty object.
        return src?.let { settings ->
            JsonObject().apply {
                addProperty(STORE_LOCATION_MIN_ACCURACY, settings.locationMinAccuracy)
                addProperty(STORE_LOCATION_MAX_ELAPSED_TIME, settings.locationMaxTimeElapsedMillis)
                addProperty(STORE_LOCATION_GEOHASH_LEVEL, settings.locationGeohashLevel)
                addProperty(STORE_CELL_BAN_TIME, settings.cellBanTime)
            }
        }
    }

    companion object {
        private const val STORE_LOCATION_MIN_ACCURACY = "locationMinAccuracy"
        private const val STORE_LOCATION_MAX_ELAPSED_TIME = "locationMaxElapsedTime"
        private const val STORE_LOCATION_GEOHASH_LEVEL = "geohashLevel"
        private const val STORE_CELL_BAN_TIME = "cellBanTime"
    }

    /**
     * Keeps the source JsonObject and parses nothing until a property is read; lazy then caches
     * that parsed value.
     */
    private class CellConfig(json: JsonObject): NetworkSettings {

        override val locationMinAccuracy: Int by lazy {
            json.get(STORE_LOCATION_MIN_ACCURACY)?.asInt ?: NetworkSettings.DefaultNetworkSettings.locationMinAccuracy
        }

        override val locationMaxTimeElapsedMillis: Int by lazy {
            json.get(STORE_LOCATION_MAX_ELAPSED_TIME)?.asInt ?: NetworkSettings.DefaultNetworkSettings.locationMaxTimeElapsedMillis
        }

        override val locationGeohashLevel: Int by lazy {
            json.get(STORE_LOCATION_GEOHASH_LEVEL)?.asInt ?: NetworkSettings.DefaultNetworkSettings.locationGeohashLevel
        }

        override val cellBanTime: Long by lazy {
            json.get(STORE_CELL_BAN_TIME)?.asLong ?: NetworkSettings.DefaultNetworkSettings.cellBanTime
        }

        /**
         * Serializes itself back through the shared settings JSON helper.
         */
        override fun toJsonString(): String = NetworkSettings.NetworkSettingsJson.toJson(this)
    }
}
