/*
 * Converts a PingResult latency summary to and from a flat JSON object holding four doubles: min,
 * max, avg and mDev. Deserialize reads all four values as soon as the object is built, so any bad
 * input fails right there.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.zalrobex.weplansdk.PingResult.PingStats.LatencyInfo
import java.lang.reflect.Type

class ThroughputStatsAdapter : JsonSerializerDeserializer<LatencyInfo> {

    private class ThroughputStatsImpl(jsonObject: JsonObject) : LatencyInfo {

        /**
         * A missing key makes the lookup return null, and reading asDouble from null throws, so
         * all four keys must be present.
         */
        override val min: Double = jsonObject["min"].asDouble
        override val max: Double = jsonObject["max"].asDouble
        override val avg: Double = jsonObject["avg"].asDouble
        override val mDev: Double = jsonObject["mDev"].asDouble

    }

    override fun serialize(src: LatencyInfo, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonObject().apply {
            addProperty("min", src.min)
            addProperty("max", src.max)
            addProperty("avg", src.avg)
            addProperty("mDev", src.mDev)
        }
    }

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): LatencyInfo {
        return ThroughputStatsImpl(json as JsonObject)
    }
}
