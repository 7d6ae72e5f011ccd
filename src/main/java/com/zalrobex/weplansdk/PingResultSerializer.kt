package com.zalrobex.weplansdk

import com.zalrobex.weplansdk.PingResult.PingPacket
import com.zalrobex.weplansdk.PingResult.PingStats
import com.zalrobex.weplansdk.PingResult.PingStats.JitterInfo
import com.zalrobex.weplansdk.PingResult.PingStats.LatencyInfo
import com.zalrobex.weplansdk.PingResult.PingStats.PacketInfo
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Writes a ping result with its packets and stats, each through the adapter registered for it, and
 * reads it back with the same keys.
 */
class PingResultSerializer : JsonSerializerDeserializer<PingResult> {

    private class PingResultJson(json: JsonObject) : PingResult {
        override val url: String = json.get("url").asString
        override val ip: String = json.get("ip").asString
        override val interval: Long = json.get("interval").asLong
        override val count: Int = json.get("count").asInt
        override val packets: List<PingPacket> = gson.fromJson(json.getAsJsonArray("packets"), packetListType)
        override val stats: PingStats = PingStatsJson(json.getAsJsonObject("stats"))
    }

    private class PingStatsJson(json: JsonObject) : PingStats {
        override val latencyInfo: LatencyInfo = gson.fromJson(json.get("latency"), LatencyInfo::class.java)
        override val jitter: JitterInfo = gson.fromJson(json.get("jitter"), JitterInfo::class.java)
        override val packetInfo: PacketInfo = gson.fromJson(json.get("packets"), PacketInfo::class.java)
    }

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): PingResult {
        return PingResultJson(json as JsonObject)
    }

    override fun serialize(src: PingResult, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonObject().apply {
            addProperty("url", src.url)
            addProperty("ip", src.ip)
            addProperty("interval", src.interval)
            addProperty("count", src.count)
            add("packets", gson.toJsonTree(src.packets, packetListType))
            add("stats", JsonObject().apply {
                add("latency", gson.toJsonTree(src.stats.latencyInfo, LatencyInfo::class.java))
                add("jitter", gson.toJsonTree(src.stats.jitter, JitterInfo::class.java))
                add("packets", gson.toJsonTree(src.stats.packetInfo, PacketInfo::class.java))
            })
        }
    }

    companion object {
        private val packetListType: Type = object : TypeToken<List<PingPacket>>() {}.type

        private val gson: Gson by lazy {
            RegistryGsonFactory.createGson(
                listOf(PingPacket::class.java, PacketInfo::class.java, LatencyInfo::class.java, JitterInfo::class.java)
            )
        }
    }
}
