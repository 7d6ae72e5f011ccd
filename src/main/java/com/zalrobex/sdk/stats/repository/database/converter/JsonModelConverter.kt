/*
 * Stores four stat models as JSON text in Room columns. The sealed base holds the single from/to
 * pair and serializes against the Class passed in by each nested subclass. All subclasses share
 * one lazily built Gson with a custom adapter registered per model type. The database lists the
 * nested classes, since each one fixes MODEL to a single concrete type.
 */
package com.zalrobex.sdk.stats.repository.database.converter

import androidx.room.TypeConverter
import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.sdk.stats.domain.model.ServiceStateStat
import com.zalrobex.sdk.stats.domain.model.SimConnectionStat
import com.zalrobex.sdk.stats.domain.model.serializer.LocationStatSerializer
import com.zalrobex.sdk.stats.domain.model.serializer.ServiceStateStatSerializer
import com.zalrobex.sdk.stats.domain.model.serializer.SimConnectionStatSerializer
import com.zalrobex.sdk.stats.domain.throughput.ThroughputSessionStatisticsStat
import com.zalrobex.sdk.stats.repository.database.serializer.ThroughputSessionStatisticsStatsSerializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * clazz is passed to both toJson and fromJson, so Gson uses the adapter registered for the
 * declared model type rather than one chosen by the runtime class of data. Null input in either
 * direction returns null without calling Gson.
 */
internal sealed class JsonModelConverter<MODEL>(private val clazz: Class<MODEL>) {

    @TypeConverter
    fun from(data: MODEL?): String? {
        return data?.let { serializer.toJson(it, clazz) }
    }

    @TypeConverter
    fun to(json: String?): MODEL? {
        return json?.let { serializer.fromJson(it, clazz) }
    }

    class ThroughputSessionStatJson: JsonModelConverter<ThroughputSessionStatisticsStat>(ThroughputSessionStatisticsStat::class.java)
    class LocationStatJson: JsonModelConverter<LocationStat>(LocationStat::class.java)
    class ServiceStateStatJson: JsonModelConverter<ServiceStateStat>(ServiceStateStat::class.java)
    class SimConnectionStatJson: JsonModelConverter<SimConnectionStat>(SimConnectionStat::class.java)

    companion object {
        /**
         * Built on the first conversion and shared by every subclass. A new model needs both a
         * subclass and an adapter registered here; without the adapter, Gson falls back to its
         * reflective mapping for that type.
         */
        private val serializer: Gson by lazy {
            GsonBuilder()
                .registerTypeAdapter(ThroughputSessionStatisticsStat::class.java, ThroughputSessionStatisticsStatsSerializer())
                .registerTypeAdapter(LocationStat::class.java, LocationStatSerializer())
                .registerTypeAdapter(ServiceStateStat::class.java, ServiceStateStatSerializer())
                .registerTypeAdapter(SimConnectionStat::class.java, SimConnectionStatSerializer())
                .create()
        }
    }

}
