package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

/**
 * Writes each BatteryInfo value under its own name; the enums are written as their codes.
 */
class BatteryInfoSerializer : JsonSerializerDeserializer<BatteryInfo> {

    private class BatteryInfoJson(json: JsonObject) : BatteryInfo {
        override val temperature: Float = json["temperature"]?.asFloat ?: BatteryInfo.UnknownBatteryInfo.temperature
        override val rawLevel: Int = json["rawLevel"]?.asInt ?: BatteryInfo.UnknownBatteryInfo.rawLevel
        override val plugType: PowerSource = json["plugType"]?.let { PowerSource.fromCode(it.asInt) } ?: PowerSource.UNKNOWN
        override val health: BatteryHealth = json["health"]?.let { BatteryHealth.fromCode(it.asInt) } ?: BatteryHealth.BATTERY_HEALTH_UNKNOWN
        override val status: BatteryStatus = json["status"]?.let { BatteryStatus.fromValue(it.asInt) } ?: BatteryStatus.UNKNOWN
    }

    override fun serialize(src: BatteryInfo?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        // Null input serializes to null.
        return src?.let {
            JsonObject().apply {
                addProperty("temperature", it.temperature)
                addProperty("rawLevel", it.rawLevel)
                addProperty("plugType", it.plugType.getCode())
                addProperty("health", it.health.code)
                addProperty("status", it.status.value)
            }
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): BatteryInfo? {
        // Null JSON gives null; a non-object element throws ClassCastException.
        return json?.let { BatteryInfoJson(it as JsonObject) }
    }
}
