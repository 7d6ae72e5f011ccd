/*
 * Encodes a single app throughput sample as a flat JSON object whose key names are kept in the
 * Field object. The optional cell data is delegated to a freshly built Gson from ConverterFactory
 * so it gets the CellDataReadable adapter. Every other value is written straight from the model.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.utils.addGreaterThanZeroProperty
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AppThroughputSerializer : JsonSerializer<AppThroughputSerializable> {

    override fun serialize(
        src: AppThroughputSerializable,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val serializer = ConverterFactory.getGsonBuilder().create()

        return JsonObject().apply {
            addProperty(Field.ID_RELATION_LINE_PLAN, src.relationLinePlanId)

            // The cellData key is left out entirely when the value is null. Otherwise the value is
            // requested as CellDataReadable so the exact-type CellDataSerializer handles it.
            src.cellData?.let {
                add(Field.CELL_DATA, serializer.toJsonTree(it, CellDataReadable::class.java))
            }

            src.date.let {
                addProperty(Field.TIMESTAMP, it.millis)
                addProperty(Field.TIMEZONE, it.timezone)
            }

            // network and connection are written through their type property, not as the objects
            // themselves.
            addProperty(Field.NETWORK, src.network.type)
            addProperty(Field.CONNECTION, src.connection.type)
            addProperty(Field.DURATION, src.durationInMillis)
            addProperty(Field.APP_NAME, src.appName)
            addProperty(Field.APP_PACKAGE, src.appPackage)
            // The two byte counters go through addGreaterThanZeroProperty, while duration and the
            // remaining fields use plain addProperty.
            addGreaterThanZeroProperty(Field.BYTES_IN, src.bytesIn)
            addGreaterThanZeroProperty(Field.BYTES_OUT, src.bytesOut)
            // Unlike the aggregated serializers, this one writes ipId whatever the connection
            // type.
            addProperty(Field.ID_IP_RANGE, src.idIpRange)
            addProperty(Field.HAS_USAGE_STATS, src.hasUsageStatsPermission())
        }
    }

    /**
     * Key names of the produced JSON. Changing a value here changes the keys in every payload this
     * serializer writes.
     */
    object Field {
        const val ID_RELATION_LINE_PLAN = "idRelationLinePlan"
        const val CELL_DATA = "cellData"
        const val TIMESTAMP = "timestamp"
        const val TIMEZONE = "timezone"
        const val NETWORK = "networkType"
        const val CONNECTION = "connectionType"
        const val DURATION = "duration"
        const val APP_NAME = "appName"
        const val APP_PACKAGE = "appPackage"
        const val BYTES_IN = "bytesIn"
        const val BYTES_OUT = "bytesOut"
        const val ID_IP_RANGE = "ipId"
        const val HAS_USAGE_STATS = "usagePermission"
    }
}
