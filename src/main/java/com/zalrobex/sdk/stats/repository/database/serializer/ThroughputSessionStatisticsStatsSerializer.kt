/*
 * Converts a ThroughputSessionStatisticsStat to and from a flat Gson JSON object. Writing stores
 * each of the six DataConsumption figures as its plain byte count, plus the snapshot count.
 * Reading wraps the JSON object in a private implementation of the interface. That implementation
 * copies all seven numbers when it is built and turns the byte counts back into DataConsumption
 * values on access.
 */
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

internal class ThroughputSessionStatisticsStatsSerializer :
    JsonSerializer<ThroughputSessionStatisticsStat>,
    JsonDeserializer<ThroughputSessionStatisticsStat> {

    /**
     * The key names are the stored format. Renaming one leaves older JSON unreadable, because the
     * reader looks up each key by name.
     */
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
                // Only the byte count of each figure is kept, so the JSON holds plain numbers with
                // no unit text.
                addProperty(SUM, src.sumBytes.bytes)
                addProperty(AVERAGE, src.averageBytes.bytes)
                addProperty(MIN, src.minBytes.bytes)
                addProperty(MAX, src.maxBytes.bytes)
                addProperty(SDEV, src.standardDeviationBytes.bytes)
                addProperty(MEDIAN, src.medianBytes.bytes)
                addProperty(COUNT, src.snapshotCount)
            }
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ThroughputSessionStatisticsStat? {
        return json?.let {
            // A non-object element fails this cast. A missing key throws while the wrapper is
            // being built, so the error surfaces inside deserialize and not on a later read.
            DeserializeThroughputStatsSession(it as JsonObject)
        }
    }

    /**
     * Copies the values out eagerly, so it keeps no link to the JSON tree. Each DataConsumption
     * getter calls DataConsumption.get again every time it is read.
     */
    private class DeserializeThroughputStatsSession(json: JsonObject) : ThroughputSessionStatisticsStat {
        private val sum = json[SUM].asLong
        private val average = json[AVERAGE].asLong
        private val min = json[MIN].asLong
        private val max = json[MAX].asLong
        private val sdev = json[SDEV].asLong
        private val median = json[MEDIAN].asLong
        /**
         * The count is read as an Int, which matches the Int snapshotCount that serialize writes.
         */
        private val count = json[COUNT].asInt

        override val averageBytes: DataConsumption get() = DataConsumption.get(average)
        override val maxBytes: DataConsumption get() = DataConsumption.get(max)
        override val medianBytes: DataConsumption get() = DataConsumption.get(median)
        override val minBytes: DataConsumption get() = DataConsumption.get(min)
        override val snapshotCount: Int get() = count
        override val standardDeviationBytes: DataConsumption get() = DataConsumption.get(sdev)
        override val sumBytes: DataConsumption get() = DataConsumption.get(sum)
    }
}
