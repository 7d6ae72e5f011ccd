package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class LteSignalInfoSerializer : JsonSerializerDeserializer<LteSignalInfo> {

    // Missing values fall back to Int.MAX_VALUE
    private class SignalStrength(json: JsonObject) : LteSignalInfo {
        override fun getRssi(): Int = rssiLazy.value
        private val rssiLazy: Lazy<Int> = lazy {
            json["rssi"]?.asInt ?: Int.MAX_VALUE
        }
        override fun getRsrp(): Int = rsrpLazy.value
        private val rsrpLazy: Lazy<Int> = lazy {
            json["rsrp"]?.asInt ?: Int.MAX_VALUE
        }
        override fun getRsrq(): Int = rsrqLazy.value
        private val rsrqLazy: Lazy<Int> = lazy {
            json["rsrq"]?.asInt ?: Int.MAX_VALUE
        }

        override fun getDbm(): Int = LteSignalInfo.LteSignalInfoHelper.getRsrpValue(this)

        override fun getCellType(): CellNetworkType = LteSignalInfo.LteSignalInfoHelper.getLteType(this)

        override fun getCellClass(): Class<*> = LteSignalInfo.LteSignalInfoHelper.getDataClass(this)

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
