/*
 * Maps a ScheduleConfig to a two-key JSON object and back, and passes null through unchanged in
 * both directions.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class DelayConfigSerializer: JsonSerializerDeserializer<ScheduleConfig> {
    override fun serialize(
        src: ScheduleConfig?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        return src?.let {
            JsonObject().apply {
                addProperty("timeout", it.timeout)
                // delay is stored under "minSendTime", the key that delayValue reads back.
                addProperty("minSendTime", it.delay)
            }
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ScheduleConfig? {
        // A non-object JSON value fails here with a ClassCastException.
        return json?.let { DelayConfig(it as JsonObject) }
    }

    private class DelayConfig(json: JsonObject): ScheduleConfig {

        /**
         * Each value is read on first access, so a missing key fails only then, with a
         * NullPointerException from Gson's null result.
         */
        private val timeoutValue by lazy { json.get("timeout").asInt }
        private val delayValue by lazy { json.get("minSendTime").asLong }

        override val delay: Long get() = delayValue

        override val timeout: Int get() = timeoutValue
    }
}
