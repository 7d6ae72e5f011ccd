/*
 * Converts LocationStat to and from a flat Gson JsonObject. serialize always writes latitude,
 * longitude and elapsed time, but writes accuracy, provider and speed only when present.
 * deserialize wraps the object in a private read-only LocationStat that copies every value once,
 * when it is built. Both directions share the Field keys, so JSON written by one can be read by
 * the other.
 */
package com.zalrobex.sdk.stats.domain.model.serializer

import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LocationStatSerializer : JsonSerializer<LocationStat>,
    JsonDeserializer<LocationStat> {

    /**
     * These keys are shared by writing and reading, so renaming one leaves previously stored JSON
     * unreadable for that value.
     */
    private object Field {
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val ELAPSED_TIME = "elapsedTime"
        const val ACCURACY = "accuracy"
        const val PROVIDER = "provider"
        const val SPEED = "speed"
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LocationStat? {
        return if (json != null) {
            // Any non-null element is cast directly, so a JSON array or primitive fails here with
            // ClassCastException instead of returning null.
            DeserializedLocationStat(json as JsonObject)
        } else {
            null
        }
    }

    override fun serialize(
        src: LocationStat?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? = if (src != null) {
        JsonObject().apply {
            addProperty(Field.LATITUDE, src.latitude)
            addProperty(Field.LONGITUDE, src.longitude)
            addProperty(Field.ELAPSED_TIME, src.elapsedTimeInMillis)
            // Accuracy is written only when hasAccuracy() is true. Its absence is how the reader
            // restores hasAccuracy() as false.
            if (src.hasAccuracy()) {
                addProperty(Field.ACCURACY, src.accuracy)
            }
            // Null provider or speed leaves its key out entirely, and the reader turns a missing
            // key back into null.
            src.provider?.let {
                addProperty(Field.PROVIDER, it)
            }
            src.speedInMetersPerSecond?.let {
                addProperty(Field.SPEED, it)
            }
        }
    } else {
        null
    }

    /**
     * Values are read eagerly in the constructor, so a malformed value fails during deserialize
     * and later edits to the JsonObject are not seen.
     */
    private class DeserializedLocationStat(json: JsonObject) : LocationStat {

        /**
         * Missing numeric keys default to zero. For example, {"latitude":1.5} yields latitude 1.5,
         * longitude 0.0, elapsed time 0, hasAccuracy() false, accuracy 0F, and null provider and
         * speed.
         */
        private val latitudeValue = json[Field.LATITUDE]?.asDouble ?: 0.0
        private val longitudeValue = json[Field.LONGITUDE]?.asDouble ?: 0.0
        private val hasAccuracyField = json.has(Field.ACCURACY)
        private val accuracyValue = json[Field.ACCURACY]?.asFloat ?: 0F
        private val elapsedTimeValue = json[Field.ELAPSED_TIME]?.asLong ?: 0L
        private val providerValue: String? = json[Field.PROVIDER]?.asString
        private val speedValue: Float? = json[Field.SPEED]?.asFloat

        override val latitude: Double get() = latitudeValue
        override val longitude: Double get() = longitudeValue
        /**
         * When the key is absent, accuracyValue is already 0F, so the guard only restates that
         * rule through hasAccuracyField.
         */
        override val accuracy: Float get() = if (hasAccuracyField) accuracyValue else 0F
        override val elapsedTimeInMillis: Long get() = elapsedTimeValue
        override val provider: String? get() = providerValue
        override val speedInMetersPerSecond: Float? get() = speedValue
        override fun hasAccuracy(): Boolean = hasAccuracyField
    }
}
