package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class SdkLteCellIdentitySerializer : JsonSerializerDeserializer<SdkLteCellIdentity> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SdkLteCellIdentity {
        return JsonCellIdentity(json as JsonObject)
    }

    @SuppressLint("NewApi")
    override fun serialize(src: SdkLteCellIdentity, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val jo = JsonObject()

        with(jo) {

            addProperty("mcc", src.mcc)
            addProperty("mnc", src.mnc)
            // Int.MAX_VALUE marks an unknown cell, and then ci, pci, tac, earfcn and bandwidth are
            // all left out.
            if (src.ci < Int.MAX_VALUE) {
                addProperty("ci", src.ci)
                addProperty("pci", src.pci)
                addProperty("tac", src.tac)
                addProperty("earfcn", src.earfcn)
                addProperty("bandwidth", src.getBandwidth())
            }

            src.alphaShort?.apply {
                addProperty("operatorNameShort", this)
            }

            src.alphaLong?.apply {
                addProperty("operatorNameLong", this)
            }
        }

        return jo
    }

    private class JsonCellIdentity(jsonObject: JsonObject) : SdkLteCellIdentity {

        override val ci: Int = if (jsonObject.has("ci")) jsonObject.get("ci").asInt else Int.MAX_VALUE
        override val pci: Int = if (jsonObject.has("pci")) jsonObject.get("pci").asInt else Int.MAX_VALUE
        override val tac: Int = if (jsonObject.has("tac")) jsonObject.get("tac").asInt else Int.MAX_VALUE
        override val earfcn: Int = if (jsonObject.has("earfcn")) jsonObject.get("earfcn").asInt else Int.MAX_VALUE
        override val mcc: Int = if (jsonObject.has("mcc")) jsonObject.get("mcc").asInt else Int.MAX_VALUE
        override val mnc: Int = if (jsonObject.has("mnc")) jsonObject.get("mnc").asInt else Int.MAX_VALUE
        private val bandwidth: Int = if (jsonObject.has("bandwidth")) jsonObject.get("bandwidth").asInt else Int.MAX_VALUE
        private val operatorNameShort: String? = if (jsonObject.has("operatorNameShort")) jsonObject.get("operatorNameShort").asString else null
        private val operatorNameLong: String? = if (jsonObject.has("operatorNameLong")) jsonObject.get("operatorNameLong").asString else null

        override fun getBandwidth(): Int = bandwidth

        override val alphaLong: String? get() = operatorNameLong

        override val alphaShort: String? get() = operatorNameShort

        override val cellId: Long get() = ci.toLong()
    }
}
