package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class WcdmaSignalInfoSerializer : JsonSerializerDeserializer<WcdmaSignalInfo> {

    private class JsonSignalStrength(json: JsonObject) : WcdmaSignalInfo {
        /**
         * A missing key becomes Int.MAX_VALUE, the same marker serialize skips.
         */
        override fun getDbm(): Int = dbmLazy.value
        private val dbmLazy: Lazy<Int> = lazy {
            json[SignalStrengthSerializer.JsonKeys.getDbmKey()]?.asInt ?: Int.MAX_VALUE
        }

        override fun getCellType(): CellNetworkType = WcdmaSignalInfo.CellSignalDefaults.getNetworkType(this)

        override fun getCellClass(): Class<*> = WcdmaSignalInfo.CellSignalDefaults.getNetworkClass(this)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): WcdmaSignalInfo {
        return JsonSignalStrength(json as JsonObject)
    }

    override fun serialize(
        src: WcdmaSignalInfo,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return JsonObject().apply {
            // Int.MAX_VALUE marks an unavailable value, which is left out
            if (src.dbm != Int.MAX_VALUE) {
                addProperty(SignalStrengthSerializer.JsonKeys.getDbmKey(), src.dbm)
            }
        }
    }
}
