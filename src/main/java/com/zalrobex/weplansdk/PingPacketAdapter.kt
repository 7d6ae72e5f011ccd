/*
 * Converts a ping packet to and from a flat JSON object whose six keys are the same when reading
 * and writing.
 */
package com.zalrobex.weplansdk

import com.zalrobex.weplansdk.PingResult.PingPacket
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class PingPacketAdapter : JsonSerializerDeserializer<PingPacket> {

    private class PingPacketJson(json: JsonObject) : PingPacket {
        /**
         * Every key is required; a missing one leaves get returning null, and reading it throws
         * during construction.
         */
        override val packetSize: Int = json.get("packetSize").asInt
        override val url: String = json.get("url").asString
        override val ip: String = json.get("ip").asString
        override val icmpSeq: Int = json.get("icmpSeq").asInt
        override val ttl: Int = json.get("ttl").asInt
        override val time: Double = json.get("time").asDouble
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PingPacket {
        // The element must be a JSON object, or the cast throws ClassCastException.
        return PingPacketJson(json as JsonObject)
    }

    override fun serialize(
        src: PingPacket,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // Key names match those read in PingPacketJson, so a serialized packet parses back to
        // equal values.
        return JsonObject().apply {
            addProperty("packetSize", src.packetSize)
            addProperty("url", src.url)
            addProperty("ip", src.ip)
            addProperty("icmpSeq", src.icmpSeq)
            addProperty("ttl", src.ttl)
            addProperty("time", src.time)
        }
    }
}
