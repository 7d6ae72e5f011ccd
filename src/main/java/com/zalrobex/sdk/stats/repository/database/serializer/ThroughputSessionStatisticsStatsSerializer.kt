package com.zalrobex.sdk.stats.repository.database.serializer

import com.zalrobex.sdk.stats.domain.model.DataConsumption
import com.zalrobex.sdk.stats.domain.throughput.ThroughputSessionStatisticsStat
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Stores each statistic as a bare byte count rather than a nested consumption object, so no
 * readable string accompanies these values.
 */
internal class ThroughputSessionStatisticsStatsSerializer :
    JsonSerializer<ThroughputSessionStatisticsStat>,
    JsonDeserializer<ThroughputSessionStatisticsStat> {

    companion object {
        private const val SUM = "sum"
        private const val AVERAGE = "avg"
        private const val MIN = "min"
        private const val MAX = "max"
        private const val SDEV = "sdev"
        private const val MEDIAN = "median"
        private const val COUNT = "count"
    }

    override fun serialize(
        src: ThroughputSessionStatisticsStat?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        return src?.let {
            JsonObject().apply {
                addProperty(SUM, src.getSumBytes().bytes)
                addProperty(AVERAGE, src.getAverageBytes().bytes)
                addProperty(MIN, src.getMinBytes().bytes)
                addProperty(MAX, src.getMaxBytes().bytes)
                addProperty(SDEV, src.getStandardDeviationBytes().bytes)
                addProperty(MEDIAN, src.getMedianBytes().bytes)
                // The snapshot count is a plain Int, not a byte amount, and is read back with
                // asInt.
                addProperty(COUNT, src.getSnapshotCount())
            }
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ThroughputSessionStatisticsStat? {
        return json?.let {
            // An element that is not a JsonObject fails this cast.
            DeserializeThroughputStatsSession(it as JsonObject)
        }
    }

    /**
     * Every field is read once at construction. A missing key therefore throws during deserialize,
     * not later in a getter. Each getter builds a new DataConsumption from the stored long on
     * every call.
     */
    private class DeserializeThroughputStatsSession(json: JsonObject) : ThroughputSessionStatisticsStat {
        private val sum = json[SUM].asLong
        private val average = json[AVERAGE].asLong
        private val min = json[MIN].asLong
        private val max = json[MAX].asLong
        private val sdev = json[SDEV].asLong
        private val median = json[MEDIAN].asLong
        private val count = json[COUNT].asInt

        override fun getAverageBytes(): DataConsumption = DataConsumption.get(average)
        override fun getMaxBytes(): DataConsumption = DataConsumption.get(max)
        override fun getMedianBytes(): DataConsumption = DataConsumption.get(median)
        override fun getMinBytes(): DataConsumption = DataConsumption.get(min)
        override fun getSnapshotCount(): Int = count
        override fun getStandardDeviationBytes(): DataConsumption = DataConsumption.get(sdev)
        override fun getSumBytes(): DataConsumption = DataConsumption.get(sum)
    }
}
