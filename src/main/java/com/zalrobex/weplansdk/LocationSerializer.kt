/*
 * Converts LocationModel to and from a Gson JsonObject. For a non-null location, serialize writes
 * latitude, longitude, elapsedTime and timestamp, and adds each optional key only when its
 * matching flag method is true. deserialize wraps the object in JsonLocation, which reads every
 * value once when it is built and answers each flag by checking whether its key is present, so a
 * round trip keeps the flags.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext

import java.lang.reflect.Type

class LocationSerializer
    : JsonSerializerDeserializer<LocationModel> {

    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): LocationModel {

        // The cast throws ClassCastException when the element is not a JSON object, such as a JSON
        // array.
        return JsonLocation(json as JsonObject)
    }


    private class JsonLocation(private val json: JsonObject) : LocationModel {
        /**
         * Missing numeric keys fall back to zero, so an object with only a longitude yields
         * latitude 0.0 instead of failing.
         */
        override val latitude: Double = json["latitude"]?.asDouble ?: 0.0
        override val longitude: Double = json["longitude"]?.asDouble ?: 0.0

        /**
         * Each flag here depends on one key, matching serialize: altitude for isFromNetwork,
         * bearing for isGpsLocation, bearingAccuracy for isFromFused and verticalAccuracy for
         * isMocked.
         */
        override fun isFromNetwork(): Boolean = json.has("altitude")
        override val altitude: Double = json["altitude"]?.asDouble ?: 0.0

        override fun hasSpeed(): Boolean = json.has("speed")
        private val speed: Float = json["speed"]?.asFloat ?: 0F
        override val speedInMetersPerSecond: Float
            get() = speed

        private val hasAccuracyValue: Boolean = json.has("accuracy")
        override fun hasAccuracy(): Boolean = hasAccuracyValue

        override val accuracy: Float = json["accuracy"]?.asFloat ?: 0F

        private val elapsedTime: Long = json["elapsedTime"]?.asLong ?: 0L
        override val elapsedTimeInMillis: Long
            get() = elapsedTime

        /**
         * A missing timestamp gives a date built from 0 milliseconds.
         */
        override val date: WeplanDate = WeplanDate(json["timestamp"]?.asLong ?: 0L)

        override val provider: String? = json["provider"]?.asString

        override val bearing: Float = json["bearing"]?.asFloat ?: 0F
        override fun isGpsLocation(): Boolean = json.has("bearing")

        override fun isFromFused(): Boolean = json.has("bearingAccuracy")
        override val bearingAccuracy: Float = json["bearingAccuracy"]?.asFloat ?: 0F

        override fun isMocked(): Boolean = json.has("verticalAccuracy")
        override val verticalAccuracy: Float = json["verticalAccuracy"]?.asFloat ?: 0F

    }

    // A null location produces a null element instead of an object.
    override fun serialize(location: LocationModel?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement? {
        if (location == null) {
            return null
        }

        val jObject = JsonObject()
        jObject.addProperty("latitude", location.latitude)
        jObject.addProperty("longitude", location.longitude)
        jObject.addProperty("elapsedTime", location.elapsedTimeInMillis)
        jObject.addProperty("timestamp", location.date.millis)

        // Optional keys are written only when their flag is true, because JsonLocation reads the
        // key's presence back as the flag; writing altitude unconditionally would make every
        // restored location report isFromNetwork.
        if (location.isFromNetwork()) jObject.addProperty("altitude", location.altitude)
        if (location.hasSpeed()) jObject.addProperty("speed", location.speedInMetersPerSecond)
        if (location.hasAccuracy()) jObject.addProperty("accuracy", location.accuracy)

        // A null provider is left out, and JsonLocation then restores it as null.
        location.provider?.let { jObject.addProperty("provider", it) }

        if (location.isGpsLocation()) jObject.addProperty("bearing", location.bearing)
        if (location.isFromFused()) jObject.addProperty("bearingAccuracy", location.bearingAccuracy)
        if (location.isMocked()) jObject.addProperty("verticalAccuracy", location.verticalAccuracy)

        return jObject
    }

}
