/*
 * Converts WifiData to and from Gson JSON. serialize writes getters under fixed keys, and
 * deserialize wraps the object in JsonWifiConnection, whose getters read those keys back. As a
 * result, the getters it reads return the value that was written from them. Empty vendor or
 * operator strings leave their keys out. When isValid is false, the ipId, wifiProvider and ipRange
 * keys are also left out, and reading falls back to empty strings or 0.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class WifiConnectionJsonConverter: JsonSerializerDeserializer<WifiData> {
    override fun deserialize(
        json: JsonElement,
        type: Type?,
        context: JsonDeserializationContext?
    ): WifiData {
        // The cast throws ClassCastException unless the element is a JSON object. All values are
        // read once, when the wrapper is constructed.
        return JsonWifiConnection(json as JsonObject)
    }

    override fun serialize(
        src: WifiData,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val json = JsonObject()

        // Vendor is stored under the ssid key and operator under bssid. An omitted key reads back
        // as an empty string from the same getter.
        if (src.getVendor().isNotEmpty()) {
            json.addProperty("ssid", src.getVendor())
        }
        if (src.getOperator().isNotEmpty()) {
            json.addProperty("bssid", src.getOperator())
        }

        json.addProperty("frequency", src.getFrequency())
        // The linkSpeed key carries getChannelWidth, which JsonWifiConnection returns again from
        // getChannelWidth.
        json.addProperty("linkSpeed", src.getChannelWidth())
        json.addProperty("rssi", src.getRssi())
        json.addProperty("channel", src.getChannel())
        json.addProperty("band", src.getBand().label)

        // Only valid data gets ipId, wifiProvider and ipRange. For data written without them, the
        // reader yields 0, an empty string, and an empty range start and end.
        if (src.isValid()) {
            json.addProperty("ipId", src.getWifiStandard())
            json.addProperty("wifiProvider", src.getSsid())
            // The range object is built from getBssid and getCapabilities. JsonWifiConnection
            // returns its start and end strings from those same getters.
            json.add("ipRange", WifiScanRange.createRangeJson(src.getBssid(), src.getCapabilities()))
        }

        return json
    }

    private class JsonWifiConnection(json: JsonObject): WifiData {
        private val ssid = if (json.has("ssid")) json.get("ssid").asString else ""
        private val bssid = if (json.has("bssid")) json.get("bssid").asString else ""
        /**
         * These three keys are read without a has check, so each must be present and numeric, or
         * construction throws.
         */
        private val frequency = json.get("frequency").asInt
        private val linkSpeed = json.get("linkSpeed").asInt
        private val rssi = json.get("rssi").asInt
        private val ipId: Int = if (json.has("ipId")) json.get("ipId").asInt else 0
        private val wifiProvider: String = if (json.has("wifiProvider")) json.get("wifiProvider").asString else ""
        private val ipRange: JsonObject? = if (json.has("ipRange")) json.get("ipRange").asJsonObject else null
        /**
         * A range missing its start or end key, or no range at all, gives an empty string.
         */
        private val rangeStart = ipRange?.get("start")?.asString ?: ""
        private val rangeEnd = ipRange?.get("end")?.asString ?: ""

        override fun getIp(): String? = null

        override fun getRssi(): Int = rssi

        override fun getBssid(): String = rangeStart

        override fun getCapabilities(): String = rangeEnd

        override fun getFrequency(): Int = frequency

        override fun getOperator(): String = bssid

        override fun getVendor(): String = ssid

        override fun getChannelWidth(): Int = linkSpeed

        override fun getSsid(): String = wifiProvider

        override fun getWifiStandard(): Int = ipId
    }
}
