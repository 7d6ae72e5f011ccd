/*
 * Converts a DataConsumption to and from a Gson JSON object. Writing stores the raw byte count
 * under "bytes" and a decimal text under "consumption". Reading uses only "bytes" and rebuilds the
 * value through DataConsumption.get, so the text form is never read back.
 */
package com.zalrobex.sdk.stats.repository.database.serializer

import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class ConsumptionSerializer
    :
    JsonSerializer<DataConsumption>,
    JsonDeserializer<DataConsumption> {

    override fun serialize(
        src: DataConsumption?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // A null source gives a null result rather than a JSON null element.
        return src?.let {
            JsonObject().apply {
                addProperty(BYTES, src.bytes)
                addProperty(CONSUMPTION, src.toDecimalString())
            }
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): DataConsumption? {
        return json?.let { e ->
            val obj = (e as JsonObject)
            // A missing "bytes" key makes this call throw, and a value that is not an object fails
            // the cast above.
            val bytes = obj[BYTES].asLong

            DataConsumption.get(bytes)
        }
    }

    companion object {
        const val CONSUMPTION = "consumption"
        const val BYTES = "bytes"
    }
}
