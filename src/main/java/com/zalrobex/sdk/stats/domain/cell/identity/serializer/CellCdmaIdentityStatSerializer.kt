/*
 * Converts CDMA cell identity stats to and from Gson JSON objects, using Int.MAX_VALUE to mean an
 * unknown value in both directions. deserialize wraps the incoming object in a private read-only
 * implementation that fills each absent key with Int.MAX_VALUE. serialize writes all five keys
 * only when the base station id is known. Because of this pairing, an empty object round-trips to
 * an identity whose fields are all Int.MAX_VALUE.
 */
package com.zalrobex.sdk.stats.domain.cell.identity.serializer

import com.zalrobex.sdk.stats.domain.cell.identity.CellCdmaIdentityStat
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CellCdmaIdentityStatSerializer: JsonSerializer<CellCdmaIdentityStat>, JsonDeserializer<CellCdmaIdentityStat> {

    /**
     * Every value is read once during construction, and the JsonObject is not kept as a property;
     * a present key whose value is not numeric makes its asInt call throw.
     */
    private class DeserializedCdmaCellIdentity(jsonObject: JsonObject): CellCdmaIdentityStat {
        override val basestationId: Int = if(jsonObject.has(Field.BASESTATION_ID)) jsonObject.get(Field.BASESTATION_ID).asInt else Int.MAX_VALUE
        override val latitude: Int = if(jsonObject.has(Field.LATITUDE)) jsonObject.get(Field.LATITUDE).asInt else Int.MAX_VALUE
        override val longitude: Int = if(jsonObject.has(Field.LONGITUDE)) jsonObject.get(Field.LONGITUDE).asInt else Int.MAX_VALUE
        override val networkId: Int = if(jsonObject.has(Field.NETWORK_ID)) jsonObject.get(Field.NETWORK_ID).asInt else Int.MAX_VALUE
        override val systemId: Int = if(jsonObject.has(Field.SYSTEM_ID)) jsonObject.get(Field.SYSTEM_ID).asInt else Int.MAX_VALUE
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CellCdmaIdentityStat? {
        // A non-null element that is not a JsonObject, such as an array, fails this cast with
        // ClassCastException.
        return if (json == null) null else DeserializedCdmaCellIdentity(json as JsonObject)
    }

    override fun serialize(src: CellCdmaIdentityStat?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return if (src == null) null else JsonObject().apply {
            // Example: basestationId 12 writes all five keys, even if latitude is Int.MAX_VALUE;
            // basestationId Int.MAX_VALUE yields {}, whose fields all read back as Int.MAX_VALUE.
            if(src.basestationId < Int.MAX_VALUE) {
                addProperty(Field.BASESTATION_ID, src.basestationId)
                addProperty(Field.LATITUDE, src.latitude)
                addProperty(Field.LONGITUDE, src.longitude)
                addProperty(Field.NETWORK_ID, src.networkId)
                addProperty(Field.SYSTEM_ID, src.systemId)
            }
        }
    }

    private object Field {
        const val BASESTATION_ID = "basestationId"
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val NETWORK_ID = "networkId"
        const val SYSTEM_ID = "systemId"
    }
}
