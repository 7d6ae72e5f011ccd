/*
 * Serializes a SampleCounter into a hand-built JsonObject, writing each getter under a fixed
 * property name. Nested objects are converted with one shared Gson, made lazily by
 * RegistryGsonFactory for LocationModel, WifiData, NetworkDevice and ScheduleConfig, so those
 * values use that Gson and not the calling serialization context.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.Lazy

class SdkInfoSerializer: JsonSerializer<SampleCounter> {

    override fun serialize(src: SampleCounter?, typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement? {
        // A null source gives a null result and no object is built.
        return src?.let {
            JsonObject().apply {
                addProperty("idRelationLinePlan", it.getCount())
                addProperty("timestamp", it.getDate().millis)
                addProperty("timezone", it.getDate().toLocalDate().timezone)
                // location and settings are added only when their getters return non-null, so
                // those keys are absent rather than written as null.
                it.getWifiInfo()?.let { location ->
                    add("location", getGson().toJsonTree(location, LocationModel::class.java))
                }
                add("wifiData", getGson().toJsonTree(it.getNetwork(), WifiData::class.java))
                addProperty("ip", it.getIp())
                // The TypeToken subclass keeps the List<NetworkDevice> element type at runtime;
                // devicesCount repeats the list size, so three devices give devicesCount 3.
                add("devices", getGson().toJsonTree(it.getNeighbourCells(), SdkDeviceListType().type))
                addProperty("devicesCount", it.getNeighbourCells().size)
                it.getLocation()?.let { settings ->
                    add("settings", getGson().toJsonTree(settings, ScheduleConfig::class.java))
                }
            }
        }
    }

    class SdkDeviceListType: TypeToken<List<NetworkDevice>>()

    companion object {
        private val gsonLazy: Lazy<Gson> = lazy {
            RegistryGsonFactory.createGson(listOf(LocationModel::class.java, WifiData::class.java,
                NetworkDevice::class.java, ScheduleConfig::class.java))
        }

        private fun getGson(): Gson {
            return gsonLazy.value
        }
    }
}
