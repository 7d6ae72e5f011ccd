/*
 * Converts a GsmSignalInfo to and from a JSON object that holds only an "rssi" number. serialize
 * writes that one value. deserialize returns a wrapper that reads rssi lazily, while cell type,
 * dBm and cell class come from the interface's default implementations.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class SignalStrengthJsonAdapter : JsonSerializerDeserializer<GsmSignalInfo> {

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): GsmSignalInfo? {
        if (json == null) return null
        // A non-object element makes this cast throw ClassCastException.
        return SignalStrengthJson(json as JsonObject)
    }

    override fun serialize(src: GsmSignalInfo?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if(src == null) return null

        return JsonObject().apply {
            addProperty("rssi", src.rssi)
        }
    }

    private class SignalStrengthJson(json: JsonObject) : GsmSignalInfo {

        /**
         * If "rssi" is missing, the value is Int.MAX_VALUE. A value that is not numeric throws on
         * the first getRssi call, not during deserialize.
         */
        private val rssiLazy = lazy { json["rssi"]?.asInt ?: Int.MAX_VALUE }

        override fun getRssi(): Int = rssiLazy.value

        override fun getCellType(): CellNetworkType = GsmSignalInfo.DefaultImpls.getCellType(this)

        override fun getDbm(): Int = GsmSignalInfo.DefaultImpls.getSignalRssi(this)

        override fun getCellClass(): Class<*> = GsmSignalInfo.DefaultImpls.getSourceClass(this)
    }
}
