/*
 * Converts a TimeDuration to and from a Gson JSON object. It writes the length in milliseconds
 * under "millis" and a readable text under "duration". Reading uses only "millis" and rebuilds the
 * value with TimeDuration.get, so the readable text does not affect the restored value.
 */
package com.zalrobex.sdk.stats.repository.database.serializer

import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class TimeDurationSerializer
    :
    JsonSerializer<TimeDuration>,
    JsonDeserializer<TimeDuration> {

    override fun serialize(
        src: TimeDuration?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // A null source yields null instead of a JSON element.
        return src?.let {
            JsonObject().apply {
                addProperty(MILLIS, src.millis)
                addProperty(DURATION, src.toComplexReadableTime())
            }
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): TimeDuration? {
        return json?.let { e ->
            val obj = (e as JsonObject)
            // If "millis" is missing, this throws, because the key is read with no default.
            val durationInMillis = obj[MILLIS].asLong

            TimeDuration.get(durationInMillis)
        }
    }

    companion object {
        const val DURATION = "duration"
        const val MILLIS = "millis"
    }
}
