/*
 * Models one internet usage record with bytes in each direction, connection and network type, and
 * end time, and converts it to and from JSON. The nested Serializer writes a Gson JsonObject under
 * the Field keys, and deserialize reads an org.json JSONObject with those same keys back into a
 * private InternetData, so both directions must keep using the Field names.
 */
package com.zalrobex.weplansdk.domain.data.internet.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

interface InternetDataReadable {

    val id: Int

    val bytesReceived: Long

    val bytesSent: Long

    /**
     * Sum of both directions, for example 300 received plus 200 sent gives 500.
     */
    fun getTotalBytes(): Long {
        return bytesReceived + bytesSent
    }

    val connectionType: Connection

    val networkType: Network

    val datetimeEnd: WeplanDate

    class Serializer : JsonSerializer<InternetDataReadable> {

        override fun serialize(src: InternetDataReadable,
                               typeOfSrc: Type,
                               context: JsonSerializationContext): JsonElement {
            return JsonObject().apply {
                addProperty(Field.ID, src.id)
                addProperty(Field.BYTES_IN, src.bytesReceived)
                addProperty(Field.BYTES_OUT, src.bytesSent)
                addProperty(Field.CONNECTION_TYPE, src.connectionType.type)
                addProperty(Field.NETWORK_TYPE, src.networkType.type)
                // The end time is stored as its millis value, which InternetData reads back with
                // getLong and wraps in a WeplanDate again.
                addProperty(Field.DATETIME, src.datetimeEnd.millis)
            }
        }

        /**
         * Logs and returns null instead of throwing when a required key is missing or has the
         * wrong type, because InternetData reads each field in its constructor.
         */
        fun deserialize(internetData: JSONObject): InternetDataReadable? {
            return try {
                InternetData(internetData)
            } catch (e: JSONException) {
                Logger.error(e, "Error deserializing InternetDataReadable")
                null
            }
        }

        object Field {
            const val ID = "id"
            const val BYTES_IN = "bytesIn"
            const val BYTES_OUT = "bytesOut"
            const val CONNECTION_TYPE = "connectionType"
            const val NETWORK_TYPE = "networkType"
            const val DATETIME = "datetime"
        }

        /**
         * All values are read when the object is built, so bad JSON fails here; the ID key is not
         * read, and id is always 0.
         */
        private class InternetData(internetDataDaily: JSONObject) : InternetDataReadable {
            override val bytesSent: Long = internetDataDaily.getLong(Field.BYTES_OUT)
            override val bytesReceived: Long = internetDataDaily.getLong(Field.BYTES_IN)
            private val connectionTypeValue: Int = internetDataDaily.getInt(Field.CONNECTION_TYPE)
            override val networkType: Network = Network.get(internetDataDaily.getInt(Field.NETWORK_TYPE))
            private val datetime: Long = internetDataDaily.getLong(Field.DATETIME)

            /**
             * Kept as the raw int and mapped through Connection.get each time it is read.
             */
            override val connectionType: Connection
                get() = Connection.get(connectionTypeValue)

            override val datetimeEnd: WeplanDate
                get() = WeplanDate(datetime)

            override val id: Int
                get() = 0
        }
    }
}
