/*
 * Converts SyncSettings to and from a flat Gson JsonObject with five properties, and reads it back
 * through a private implementation that takes each value from the JSON or, when the key is
 * missing, from SyncSettings.DefaultSyncSettings.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class AlarmConfigAdapter: JsonSerializerDeserializer<SyncSettings> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?)
        : SyncSettings?
            = json?.let { JsonAlarmConfig(it as JsonObject) }

    override fun serialize(src: SyncSettings?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return src?.let {
            JsonObject().apply {
                addProperty("intervalAlarmMinutes", it.intervalAlarmMinutes)
                // The enum is written as its integer code, and deserialization maps that code back
                // through ClockType.findByCode.
                addProperty("intervalAlarmType", it.intervalAlarmType.code)
                // The JSON keys leave off the Millis suffix of the properties, so these names must
                // match the ones JsonAlarmConfig reads.
                addProperty("syncAlarmFirstDelay", it.syncAlarmFirstDelayMillis)
                addProperty("syncAlarmDefaultDelay", it.syncAlarmDefaultDelayMillis)
                addProperty("syncAlarmDeadline", it.syncAlarmDeadlineMillis)
            }
        }
    }

    /**
     * Every value is read once, when the object is built, so later changes to the JsonObject are
     * not reflected.
     */
    private class JsonAlarmConfig(json: JsonObject) : SyncSettings {
        override val intervalAlarmMinutes = json["intervalAlarmMinutes"]?.asInt
            ?: SyncSettings.DefaultSyncSettings.intervalAlarmMinutes
        override val intervalAlarmType: ClockType =
            json["intervalAlarmType"]?.let {
                // A code that findByCode does not recognise falls back to ClockType.Default, the
                // same as a missing key.
                ClockType.findByCode(it.asInt) ?: ClockType.Default
            } ?: ClockType.Default
        override val syncAlarmFirstDelayMillis = json["syncAlarmFirstDelay"]?.asLong
            ?: SyncSettings.DefaultSyncSettings.syncAlarmFirstDelayMillis
        override val syncAlarmDefaultDelayMillis = json["syncAlarmDefaultDelay"]?.asLong
            ?: SyncSettings.DefaultSyncSettings.syncAlarmDefaultDelayMillis
        override val syncAlarmDeadlineMillis = json["syncAlarmDeadline"]?.asLong
            ?: SyncSettings.DefaultSyncSettings.syncAlarmDeadlineMillis

    }

}
