package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

/**
 * "light" maps to isEnabledDefault and "deep" maps to isActiveDefault. A missing key falls back to
 * the NoOpActiveState value.
 */
private class DozeStateJson(json: JsonObject) : ActiveStateProvider {
    override fun isEnabledDefault() = json["light"]?.asBoolean ?: ActiveStateProvider.NoOpActiveState.isEnabledDefault
    override fun isActiveDefault() = json["deep"]?.asBoolean ?: ActiveStateProvider.NoOpActiveState.isActiveDefault
}

class DozeStateGsonAdapter : JsonSerializerDeserializer<ActiveStateProvider> {

    override fun serialize(src: ActiveStateProvider?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return src?.let {
            JsonObject().apply {
                addProperty("light", src.isEnabledDefault)
                addProperty("deep", src.isActiveDefault)
            }
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ActiveStateProvider? {
        return json?.let {
            // Null input gives null. Any element that is not a JSON object fails the cast with
            // ClassCastException.
            DozeStateJson(it as JsonObject)
        }
    }
}
