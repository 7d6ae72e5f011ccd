package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext

import java.lang.reflect.Type

class WcdmaCellJsonAdapter : JsonSerializerDeserializer<WcdmaCell> {

    override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): WcdmaCell? {
        return when (element) {
            // A null element yields a null cell. A non-object element throws ClassCastException.
            null -> null
            else -> JsonCellIdentity(element as JsonObject)
        }
    }

    override fun serialize(cell: WcdmaCell?, type: Type?, context: JsonSerializationContext?): JsonElement? {
        // A null cell serializes to null rather than an empty object.
        return cell?.let {
            JsonObject().apply {
                // Both keys are always written, so the Int.MAX_VALUE fallback round-trips as a
                // real number.
                addProperty("psc", cell.getPsc())
                addProperty("uarfcn", cell.getUarfcn())
            }
        }
    }

    class JsonCellIdentity(json: JsonObject): WcdmaCell {

        /**
         * Values are parsed on first access. A missing key reads as Int.MAX_VALUE, not 0.
         */
        private val pscValue by lazy { json["psc"]?.asInt ?: Int.MAX_VALUE }
        private val uarfcnValue by lazy { json["uarfcn"]?.asInt ?: Int.MAX_VALUE }

        override fun getPsc(): Int = pscValue

        override fun getUarfcn(): Int = uarfcnValue

        override fun getChannelNumber(): Int = WcdmaCell.DefaultImpls.getPsc(this)

        override fun getChannel(): Int = WcdmaCell.DefaultImpls.getUarfcn(this)

        override fun getIdentityClass(): Class<*> = WcdmaCell.DefaultImpls.getSourceClass(this)

        override fun getNetworkGeneration(): CellNetworkType = WcdmaCell.DefaultImpls.getGeneration(this)

    }

}
