/*
 * Turns a counter record into a fixed-shape JSON object, mapping its fields onto the key names
 * written below. One lazily built Gson instance, shared by all serializer instances, handles the
 * nested scan list, connection data and location through their registered adapters. That Gson
 * skips any field lacking an @Expose annotation.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class NetworkScanStatSerializer : JsonSerializer<IndexedCounter> {

    override fun serialize(src: IndexedCounter?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // A null source yields an empty object rather than JSON null.
        val defaultObject = JsonObject()
        src?.let {
            defaultObject.addProperty("idRelationLinePlan", src.count)
            src.getDate().toLocalDate().run {
                defaultObject.addProperty("timestamp", millis)
                defaultObject.addProperty("timezone", timezone)
            }
            // The list is converted to an array and given an explicit TypeToken so that Gson
            // applies WifiScanAdapter to each element.
            defaultObject.add(
                "wifiScanList",
                gson.toJsonTree(
                    src.cells.toTypedArray(),
                    WifiScanListType().type
                )
            )
            // Optional parts are left out of the JSON entirely when null, instead of being written
            // as null.
            src.cellData?.let { defaultObject.add("wifiData",
                gson.toJsonTree(it, WifiData::class.java)) }
            src.location?.let { defaultObject.add("location",
                gson.toJsonTree(it, LocationModel::class.java)) }
            defaultObject.addProperty("mobilityStatus", src.connection.getCode())
            defaultObject.addProperty("totalWifiCount", src.connectionCount)
        }
        return defaultObject
    }

    private class WifiScanListType : TypeToken<Array<WifiScanData>>()

    internal companion object {

        private val gson: Gson by lazy {
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(WifiData::class.java, WifiConnectionJsonConverter())
                .registerTypeHierarchyAdapter(WifiScanData::class.java, WifiScanAdapter())
                .registerTypeHierarchyAdapter(LocationModel::class.java, LocationSerializer())
                .create()
        }

    }
}
