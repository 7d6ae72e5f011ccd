/*
 * Maps ping packet statistics to and from a flat JSON object with transmitted, received, loss and
 * time fields. Deserializing wraps the object in a private view that reads all four fields as soon
 * as it is constructed.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class PingStatsSerializer : JsonSerializerDeserializer<PingResult.PingStats.PacketInfo> {

    private class JsonPingStats(json: JsonObject): PingResult.PingStats.PacketInfo {
        /**
         * Each field must be present, because a missing key makes the lookup null and the accessor
         * then throws.
         */
        override val transmitted: Int = json["transmitted"].asInt
        override val received: Int = json["received"].asInt
        override val loss: Double = json["loss"].asDouble
        override val time: Int = json["time"].asInt
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PingResult.PingStats.PacketInfo {
        // Input that is not a JSON object fails this cast.
        return JsonPingStats(json as JsonObject)
    }

    override fun serialize(
        src: PingResult.PingStats.PacketInfo,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonObject().apply {
            addProperty("transmitted", src.transmitted)
            addProperty("received", src.received)
            addProperty("loss", src.loss)
            addProperty("time", src.time)
        }
    }
}
