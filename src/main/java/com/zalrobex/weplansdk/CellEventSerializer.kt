package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

/**
 * Writes one app's traffic on a cell: the app, the SIM and cell it used, and the bytes and time.
 * Like AppUsageByNetworkSerializer, it only writes: nothing is read back.
 */
class CellEventSerializer: JsonSerializerDeserializer<CellEvent> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CellEvent? {
        return null
    }

    override fun serialize(src: CellEvent, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val jsonData = JsonObject()
        jsonData.addNullableProperty("appName", src.appName)
        jsonData.addNullableProperty("appPackage", src.appPackage)

        jsonData.addNullableProperty("relationLinePlanId", src.relationLinePlanId)
        jsonData.addNullableProperty("subscriptionId", src.subscriptionId)
        jsonData.addNullableProperty("simId", src.simId)
        jsonData.addNullableProperty("simOperator", src.simOperator)
        jsonData.addNullableProperty("simCountry", src.simCountry)

        jsonData.addNullableProperty("connection", src.connection.code)
        jsonData.addNullableProperty("network", src.network.typeCode)
        jsonData.addNullableProperty("coverage", src.network.coverage.value)
        jsonData.addNullableProperty("networkGeneration", src.networkGeneration.code)
        jsonData.addNullableProperty("networkCode", src.networkCode)
        jsonData.addNullableProperty("cellId", src.cellId)
        jsonData.addNullableProperty("cellSignal", src.cellSignal)

        jsonData.addNullableProperty("date", src.eventDate.millis)
        jsonData.addNullableProperty("duration", src.duration)
        jsonData.addNullableProperty("bytesIn", src.bytesIn)
        jsonData.addNullableProperty("bytesOut", src.bytesOut)

        return jsonData
    }
}
