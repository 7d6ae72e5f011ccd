package com.zalrobex.utils.location.serialization

import com.zalrobex.utils.location.domain.WeplanLocationRepository
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Writes the settings with the keys the server's location profiles use; a key missing when reading
 * takes the value of WeplanLocationRepository.defaultSettings.
 */
class WeplanLocationSettingsSerializer : JsonSerializer<WeplanLocationSettings>, JsonDeserializer<WeplanLocationSettings> {

    override fun serialize(src: WeplanLocationSettings?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val json = JsonObject()
        if (src != null) {
            json.addProperty(PRIORITY, src.priority.value)
            json.addProperty(INTERVAL, src.intervalInMillis)
            json.addProperty(MIN_INTERVAL, src.minIntervalInMillis)
            json.addProperty(MAX_WAIT_TIME, src.maxWaitTime)
            json.addProperty(EXPIRATION_DURATION, src.expirationDurationInMillis)
            json.addProperty(MAX_EVENTS, src.maxEvents)
        }
        return json
    }

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): WeplanLocationSettings {
        val jsonObject = json.asJsonObject
        val defaults = WeplanLocationRepository.defaultSettings
        return DeserializedLocationSettings(
            priority = jsonObject.get(PRIORITY)?.let { WeplanLocationSettings.LocationPriority.get(it.asInt) } ?: defaults.priority,
            intervalInMillis = jsonObject.get(INTERVAL)?.asLong ?: defaults.intervalInMillis,
            minIntervalInMillis = jsonObject.get(MIN_INTERVAL)?.asLong ?: defaults.minIntervalInMillis,
            maxWaitTime = jsonObject.get(MAX_WAIT_TIME)?.asLong ?: defaults.maxWaitTime,
            expirationDurationInMillis = jsonObject.get(EXPIRATION_DURATION)?.asLong ?: defaults.expirationDurationInMillis,
            maxEvents = jsonObject.get(MAX_EVENTS)?.asInt ?: defaults.maxEvents
        )
    }

    private class DeserializedLocationSettings(
        override val priority: WeplanLocationSettings.LocationPriority,
        override val intervalInMillis: Long,
        override val minIntervalInMillis: Long,
        override val maxWaitTime: Long,
        override val expirationDurationInMillis: Long,
        override val maxEvents: Int
    ) : WeplanLocationSettings

    companion object {
        private const val PRIORITY = "priority"
        private const val INTERVAL = "interval"
        private const val MIN_INTERVAL = "minInterval"
        private const val MAX_WAIT_TIME = "maxWaitTime"
        private const val EXPIRATION_DURATION = "expirationDuration"
        private const val MAX_EVENTS = "maxEvents"
    }
}
