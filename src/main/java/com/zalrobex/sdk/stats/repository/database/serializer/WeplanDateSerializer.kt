/*
 * Converts a WeplanDate to and from a Gson JSON object. Writing stores the epoch-style millis
 * value and a formatted date-time text. Reading rebuilds the date from the millis alone.
 */
package com.zalrobex.sdk.stats.repository.database.serializer

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class WeplanDateSerializer
    :
    JsonSerializer<WeplanDate>,
    JsonDeserializer<WeplanDate> {

    override fun serialize(
        src: WeplanDate?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        return src?.let {
            JsonObject().apply {
                addProperty(MILLIS, src.millis)
                // The text is built from toLocalDate and then WeplanDateUtils.formatDateTime. It
                // exists only to be read by people and is ignored when the JSON is parsed.
                addProperty(DATE, WeplanDateUtils.formatDateTime(src.toLocalDate()))
            }
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): WeplanDate? {
        return json?.let { e ->
            val obj = (e as JsonObject)
            val millis = obj[MILLIS].asLong
            // If "millis" is missing, reading the key throws before the date is built.
            WeplanDate(millis)
        }
    }

    companion object {
        const val DATE = "date"
        const val MILLIS = "millis"
    }
}
