package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class NrSignalInfoSerializer : JsonSerializerDeserializer<NrSignalInfo> {

    private class JsonSignalStrength(json: JsonObject) : NrSignalInfo {

        /**
         * Absent keys become Int.MAX_VALUE, which serialize treats as "no value" and leaves out. A
         * missing field therefore stays missing across a round trip.
         */
        private val rsrp by lazy {
            json.get("ssRsrp")?.asInt ?: Int.MAX_VALUE
        }

        private val rsrq by lazy {
            json.get("ssRsrq")?.asInt ?: Int.MAX_VALUE
        }

        private val sinr by lazy {
            json.get("ssSinr")?.asInt ?: Int.MAX_VALUE
        }

        /**
         * Each getter must stay paired with the key that serialize writes for it, so values come
         * back under the same getter.
         */
        override fun getNrCsiRsrp(): Int = sinr
        override fun getNrSsRsrp(): Int = rsrp
        override fun getNrDbm(): Int = rsrq
        override fun getDbm(): Int = NrSignalInfo.NrSignalInfoHelper.getNrValue(this)
        override fun getCellType(): CellNetworkType = NrSignalInfo.NrSignalInfoHelper.getNrType(this)
        override fun getCellClass(): Class<*> = NrSignalInfo.NrSignalInfoHelper.getDataClass(this)
    }

    private fun JsonObject.addPropertyIfValid(key: String, value: Int) {
        if (value != Int.MAX_VALUE) {
            addProperty(key, value)
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): NrSignalInfo? {
        // A null element yields null instead of throwing.
        return json?.run {
            JsonSignalStrength(this as JsonObject)
        }
    }

    override fun serialize(
        src: NrSignalInfo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {

        return src?.run {
            JsonObject().apply {
                addPropertyIfValid("ssRsrp", getNrSsRsrp())
                addPropertyIfValid("ssRsrq", getNrDbm())
                addPropertyIfValid("ssSinr", getNrCsiRsrp())
            }
        }
    }


}
