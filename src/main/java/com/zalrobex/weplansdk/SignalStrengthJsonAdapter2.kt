package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class SignalStrengthJsonAdapter2 : JsonSerializerDeserializer<LteSignalInfo> {

    // Missing values fall back to Int.MAX_VALUE
    private class SignalStrength(json: JsonObject) : LteSignalInfo {
        override val rssi: Int by lazy {
            json["rssi"]?.asInt ?: Int.MAX_VALUE
        }
        override val rsrp: Int by lazy {
            json["rsrp"]?.asInt ?: Int.MAX_VALUE
        }
        override val rsrq: Int by lazy {
            json["rsrq"]?.asInt ?: Int.MAX_VALUE
        }

    }

    /**
     * Int.MAX_VALUE is written back unchanged, so a missing value survives a round trip.
     */
    override fun serialize(signal: LteSignalInfo?,
                           type: Type?,
                           context: JsonSerializationContext?): JsonElement? {
        return signal?.let {
            JsonObject().apply {
                addProperty("rssi", it.rssi)
                addProperty("rsrp", it.rsrp)
                addProperty("rsrq", it.rsrq)
            }
        }
    }

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): LteSignalInfo? {
        // A non-object element fails the cast with a ClassCastException.
        return json?.let {
            SignalStrength(it as JsonObject)
        }
    }
}
