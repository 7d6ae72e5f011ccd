package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

/**
 * Writes a scanned Wi-Fi network as a flat JSON object and reads it back from the same keys.
 * The channel width is stored by its code, and the vendor id only when known.
 */
internal class WifiScanAdapter : JsonSerializerDeserializer<WifiScanData> {

    override fun serialize(src: WifiScanData?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return src?.let {
            JsonObject().apply {
                addProperty("frequency", it.frequency)
                addProperty("rssi", it.rssi)
                addProperty("bssid", it.bssid)
                addProperty("ssid", it.ssid)
                addProperty("vendorName", it.vendorName)
                it.vendorId?.let { vendorId -> addProperty("vendorId", vendorId) }
                addProperty("security", it.security.value())
                addProperty("elapsedTime", it.elapsedTimeInMillis)
            }
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): WifiScanData? {
        return json?.let { WifiScanJson(it as JsonObject) }
    }

    private class WifiScanJson(json: JsonObject) : WifiScanData {
        override val frequency: Int = json.get("frequency")?.asInt ?: 0
        override val rssi: Int = json.get("rssi")?.asInt ?: Int.MIN_VALUE
        override val bssid: String = json.get("bssid")?.asString ?: ""
        override val ssid: String = json.get("ssid")?.asString ?: ""
        override val vendorName: String = json.get("vendorName")?.asString ?: ""
        override val vendorId: Int? = json.get("vendorId")?.asInt
        override val security: ChannelWidth = ChannelWidth.fromValue(json.get("security")?.asInt ?: -1)
        override val elapsedTimeInMillis: Long = json.get("elapsedTime")?.asLong ?: 0L
    }
}
