/*
 * Encodes one aggregated app-traffic record for a single cell and connection as a JSON object. It
 * writes the header fields first, then an optional cell identity, an optional ipId and an apps
 * array. Nested values are encoded by a fresh Gson from ConverterFactory.getGsonBuilder, so they
 * pass through the adapters registered there rather than through the context argument.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.app.model.AggregatedAppCellTrafficReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppCellTrafficReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AggregatedAppCellTrafficSerializer : JsonSerializer<AggregatedAppCellTrafficReadable<out AppCellTrafficReadable>> {

    override fun serialize(
        src: AggregatedAppCellTrafficReadable<out AppCellTrafficReadable>,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {

        // Built on every call. The identity and each app entry below are encoded with it.
        val serializer = ConverterFactory.getGsonBuilder().create()

        val jsonObject = JsonObject()
        jsonObject.addProperty("idRelationLinePlan", src.relationLinePlanId)
        jsonObject.addProperty("granularity", src.granularity)
        jsonObject.addProperty("timestamp", src.dateTime.millis)
        jsonObject.addProperty("timezone", src.dateTime.timezone)
        jsonObject.addProperty("connectionType", src.connectionType.type)

        val cellType = src.cellType
        jsonObject.addProperty("cellId", src.cellId)
        jsonObject.addProperty("cellType", cellType.value)
        // The identity is written only when the cell type is not UNKNOWN and cellIdentity is
        // non-null; for example, an UNKNOWN cell gets no identity key even when an identity object
        // exists. The adapter is picked from the class that getCellIdentityClass returns for the
        // cell type, not from the object's runtime class.
        src.cellIdentity
            .takeIf { src.cellType != CellDataReadable.Type.UNKNOWN }
            ?.let {
                jsonObject.add("identity",
                    serializer.toJsonTree(it, CellDataSerializer.getCellIdentityClass(cellType))
                )
            }

        // ipId is sent only for WIFI records; every other connection type leaves the key out.
        if (src.connectionType == Connection.WIFI) {
            jsonObject.addProperty("ipId", src.idIpRange)
        }

        val apps = JsonArray()
        src.apps.forEach {
            // Each entry is requested as AppCellTrafficReadable so that the exact-type
            // AppCellTrafficSerializer applies. An empty list still produces an empty apps array.
            apps.add(serializer.toJsonTree(it, AppCellTrafficReadable::class.java))
        }
        jsonObject.add("apps", apps)

        return jsonObject
    }
}
