/*
 * Encodes an aggregated app-usage record as a JSON object. It holds a header (line plan, mnc,
 * granularity, time), the usage-permission flag, an optional ipId and an apps array. The app
 * entries go through AppUsageDetailSerializer by way of a freshly built Gson.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.data.app.model.AggregatedAppUsageReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageDetailReadable
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AggregatedAppUsageDetailSerializer : JsonSerializer<AggregatedAppUsageReadable<out AppUsageDetailReadable>> {

    override fun serialize(
        src: AggregatedAppUsageReadable<out AppUsageDetailReadable>,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {

        val serializer = ConverterFactory.getGsonBuilder().create()

        val jsonObject = JsonObject()

        jsonObject.addProperty("idRelationLinePlan", src.relationLinePlanId)
        jsonObject.addProperty("mnc", src.mnc)
        jsonObject.addProperty("granularity", src.granularity)
        jsonObject.addProperty("timestamp", src.datetime.millis)
        // The time zone is written through toString(), whereas the cell-traffic serializer writes
        // dateTime.timezone directly.
        jsonObject.addProperty("timezone", src.datetime.timeZone.toString())

        val hasUsageStatsPermission = src.hasUsageStatsPermission()
        // usagePermission is always present, as true or false. The ipId below appears only when
        // hasWifiConsumption() returns true.
        jsonObject.addProperty("usagePermission", hasUsageStatsPermission)
        if (src.hasWifiConsumption()) {
            jsonObject.addProperty("ipId", src.idIpRange)
        }

        val apps = JsonArray()
        src.apps.forEach {
            // Requesting the type AppUsageDetailReadable selects the exact-type adapter registered
            // in ConverterFactory. An empty list gives "apps": [].
            apps.add(serializer.toJsonTree(it, AppUsageDetailReadable::class.java))
        }
        jsonObject.add("apps", apps)

        return jsonObject
    }
}
