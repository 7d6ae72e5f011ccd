/*
 * Converts CDMA cell identities to and from Gson JSON objects. Serializing writes the basestation,
 * position, network and system ids plus the optional operator names. Deserializing wraps the
 * object in a private read-only implementation that reads every key once at construction. Operator
 * names are stored under operatorNameShort and operatorNameLong but exposed as alphaShort and
 * alphaLong, so both directions must keep those key names in step.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class BasestationJsonAdapter: JsonSerializerDeserializer<CdmaCellIdentity> {
    /**
     * The element is cast to JsonObject, so an array or primitive throws ClassCastException
     * instead of producing an identity.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CdmaCellIdentity = BasestationJson(json as JsonObject)

    override fun serialize(
        src: CdmaCellIdentity,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement = JsonObject().apply {
            // Int.MAX_VALUE marks an unknown basestation, which is what the reader produces for a
            // missing key. Such an identity serializes to an empty {}, which reads back with every
            // id at Int.MAX_VALUE.
            if(src.basestationId < Int.MAX_VALUE) {
                addProperty("basestationId", src.basestationId)
                addProperty("latitude", src.latitude)
                addProperty("longitude", src.longitude)
                addProperty("networkId", src.networkId)
                addProperty("systemId", src.systemId)
                src.alphaShort?.let {
                    addProperty("operatorNameShort", it)
                }
                src.alphaLong?.let {
                    addProperty("operatorNameLong", it)
                }
            }
        }

    private class BasestationJson(jsonObject: JsonObject) : CdmaCellIdentity {

        /**
         * An absent key defaults to Int.MAX_VALUE. A non-numeric value makes asInt throw while the
         * object is built.
         */
        override val basestationId: Int = if (jsonObject.has("basestationId")) jsonObject.get("basestationId").asInt else Int.MAX_VALUE
        override val latitude: Int = if (jsonObject.has("latitude")) jsonObject.get("latitude").asInt else Int.MAX_VALUE
        override val longitude: Int = if (jsonObject.has("longitude")) jsonObject.get("longitude").asInt else Int.MAX_VALUE
        override val networkId: Int = if (jsonObject.has("networkId")) jsonObject.get("networkId").asInt else Int.MAX_VALUE
        override val systemId: Int = if (jsonObject.has("systemId")) jsonObject.get("systemId").asInt else Int.MAX_VALUE
        private val operatorNameShort: String? =  if (jsonObject.has("operatorNameShort")) jsonObject.get("operatorNameShort").asString else null
        private val operatorNameLong: String? =  if (jsonObject.has("operatorNameLong")) jsonObject.get("operatorNameLong").asString else null

        /**
         * The basestation id widened to Long, so 42 gives 42L and the unknown marker gives
         * 2147483647L.
         */
        override val cellId: Long get() = basestationId.toLong()
        override val alphaLong: String? get() = operatorNameLong
        override val alphaShort: String? get() = operatorNameShort
    }

}
