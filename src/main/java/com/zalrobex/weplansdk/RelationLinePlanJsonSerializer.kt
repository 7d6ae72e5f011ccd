package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Gson renders the session into a flat JSON object; nested location and scan data go through the
 * adapters registered below.
 */
internal class RelationLinePlanJsonSerializer: JsonSerializer<ExtendedMobilitySession> {

    companion object GsonProvider {
        private val gsonLazy = lazy {
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(WifiData::class.java, WifiConnectionJsonConverter())
                .registerTypeHierarchyAdapter(WifiScanData::class.java, WifiScanAdapter())
                .registerTypeHierarchyAdapter(LocationModel::class.java, LocationSerializer())
                .create()
        }

        private val gson: Gson by gsonLazy
    }

    override fun serialize(src: ExtendedMobilitySession?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonObject().apply {
            // A null session yields an empty object, not JsonNull.
            src?.let {
                addProperty("idRelationLinePlan", it.granularityLevel)
                addProperty("timestampStart", it.startDate.millis)
                // Millis and timezone both come from this one converted value, so they describe
                // the same instant.
                val timestampSample = it.lastUpdateDate.toLocalDate()
                addProperty("timestampSample", timestampSample.millis)
                addProperty("timezone", timestampSample.timezone)
                addProperty("timestampEnd", it.endDate.millis)
                addProperty("duration", it.durationMillis)
                add("location", gson.toJsonTree(it.snapshot, LocationModel::class.java))
                addProperty("count", it.granularity)
                addProperty("limit", it.launches)

                // The explicit array TypeToken routes every element through the WifiScanData
                // adapter.
                add("wifiScanList", gson.toJsonTree(it.samples.toTypedArray(),
                    object: TypeToken<Array<WifiScanData>>(){
                    }.type))

                addProperty("mobility", it.mobility.getLabel())

            }
        }
    }

}
