/*
 * Converts billed internet usage records into Gson JSON objects. The interface adds a price and a
 * line-plan id to a timed usage record. Its nested Serializer writes each record as one flat
 * object, taking the keys from the private Field constants.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.joda.time.DateTimeZone

interface BilledInternetDataReadable : TimedInternetDataReadable {
    val price: Double
    val idRelationLinePlan: Int

    /**
     * Register this serializer for BilledInternetDataReadable so Gson calls serialize for every
     * record of that type.
     */
    class Serializer : JsonSerializer<BilledInternetDataReadable> {

        private object Field {
            const val ID = "id"
            const val NETWORK_TYPE = "networkType"
            const val BYTES_OUT = "bytesOut"
            const val BYTES_IN = "bytesIn"
            const val PRICE = "price"
            const val DATETIME = "datetime"
            const val TIMEZONE = "timezone"
            const val DURATION = "duration"
            const val SSID = "ssid"
            const val GRANULARITY = "granularity"
            const val CONNECTION_TYPE = "connectionType"
            const val RELATION_LINE_PLAN_ID = "idRelationLinePlan"
        }

        override fun serialize(
            src: BilledInternetDataReadable,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            return JsonObject().apply {
                addProperty(Field.ID, src.id)
                // Received bytes are written under "bytesIn" and sent bytes under "bytesOut".
                // Connection and network kinds are written as their type values, not as nested
                // objects.
                addProperty(Field.BYTES_IN, src.bytesReceived)
                addProperty(Field.BYTES_OUT, src.bytesSent)
                addProperty(Field.CONNECTION_TYPE, src.connectionType.type)
                addProperty(Field.NETWORK_TYPE, src.networkType.type)
                addProperty(Field.PRICE, src.price)
                addProperty(Field.RELATION_LINE_PLAN_ID, src.idRelationLinePlan)
                // The date is written as epoch milliseconds. The timezone added below is the
                // device's default zone when serialization runs, not a zone stored on the record,
                // so the same record can carry a different timezone on another device.
                addProperty(Field.DATETIME, src.date.millis)
                addProperty(Field.DURATION, src.durationInMillis)
                addProperty(Field.TIMEZONE, DateTimeZone.getDefault().toString())
            }
        }
    }
}
