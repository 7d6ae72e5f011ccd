/*
 * Converts CPU core readings between JSON and a SignalGroup. Deserializing wraps the JSON object
 * in a private view that parses the core list with a lazily built shared Gson and hands its
 * statistics to SignalGroup helpers. Serializing writes the count, the cores and those statistics,
 * rounding the averages to two decimals.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class CpuInfoSerializer : JsonSerializerDeserializer<SignalGroup> {

    companion object {
        private val coreInfoListType: Type = object :
            TypeToken<List<CpuCoreInfo>>() {}.type

        /**
         * Built on first use, so Gson setup waits until a CpuInfoJson is created or serialize
         * runs.
         */
        private val gsonLazy = lazy {
            RegistryGsonFactory.createGson(
                listOf(
                    CpuCoreInfo::class.java,
                )
            )
        }

        private val gson: Gson by gsonLazy
    }

    private class CpuInfoJson(json: JsonObject) : SignalGroup {
        private val coreList: List<CpuCoreInfo> =
            gson.fromJson(json.getAsJsonArray("coreList"), coreInfoListType)

        /**
         * Falls back to the size of the parsed list when the JSON has no coreCount key; for
         * example, three listed cores and no coreCount give 3.
         */
        private val coreCount: Int = json["coreCount"]?.asInt ?: coreList.size

        override fun getCount(): Int =
                coreCount

        override fun getSignals(): List<CpuCoreInfo> = coreList

        override fun getAverageValue(): Double = SignalGroup.SignalGroupKt.computeAverage(this)

        override fun getGeometricMeanValue(): Double = SignalGroup.SignalGroupKt.computeGeometricMean(this)

        override fun getMaxValue(): Int? = SignalGroup.SignalGroupKt.computeMax(this)

        override fun getMinValue(): Int? = SignalGroup.SignalGroupKt.computeMin(this)
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SignalGroup? {
        // A null element yields null, and an element that is not an object fails the cast.
        return json?.let { CpuInfoJson(it as JsonObject) }
    }

    override fun serialize(
        src: SignalGroup?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {

        if (src == null) return null

        return JsonObject().apply {
            addProperty("coreCount", src.count)
            add("coreList", gson.toJsonTree(src.signals, coreInfoListType))
            addProperty("overallCpuUsage", src.averageValue.roundToTwoDecimals())
            // Divides the geometric mean by 1000 before rounding; for example, 45230.0 becomes
            // 45.23.
            addProperty("overallCpuTemp", (src.geometricMeanValue / 1000.0).roundToTwoDecimals())
            // coreFreqMax and coreFreqMin are left out when the group reports no max or min.
            src.maxValue?.let { max ->
                addProperty("coreFreqMax", max)
            }
            src.minValue?.let { min ->
                addProperty("coreFreqMin", min)
            }
        }
    }

    private fun Double.roundToTwoDecimals(): Double {
        return String.format("%.2f", this)
            .replace(",", ".")
            .toDouble()
    }
}
