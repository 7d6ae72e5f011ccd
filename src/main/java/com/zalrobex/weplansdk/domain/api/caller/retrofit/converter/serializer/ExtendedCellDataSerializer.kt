/*
 * Wraps a CellDataDetailSerializer and adds the Wi-Fi SSID to its output. Everything else,
 * including all reading, is left to the wrapped serializer.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataSerializable
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ExtendedCellDataSerializer(private val cellDataSerializer: CellDataDetailSerializer)
    : JsonDeserializer<CellDataSerializable>,
      JsonSerializer<CellDataSerializable> {

    override fun serialize(src: CellDataSerializable, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val element = cellDataSerializer.serialize(src, typeOfSrc, context)
        // The wrapped serializer must return a JSON object, since the SSID key is added to it
        // directly.
        val jsonObject = element as JsonObject

        // On Wi-Fi connections the SSID is added to the serialized cell data
        if (src.connectionType == Connection.WIFI) {
            // Skipped when wifiInfo is null, so a Wi-Fi record can still lack the SSID key.
            src.wifiInfo?.let { jsonObject.addProperty(CellDataDetailSerializer.Field.WIFI_SSID, it.ssid) }
        }

        return jsonObject
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CellDataSerializable {
        // Passed through unchanged, so this class does not read the added SSID key back.
        return cellDataSerializer.deserialize(json, typeOfT, context)
    }

}
