/*
 * Converts ConnectivityInfo to and from a JSON object holding an integer "transport" code and a
 * nested "capabilities" object. Capabilities go through a separate Gson that RegistryGsonFactory
 * builds for the Capabilities class. That Gson is created lazily once and shared by serialize and
 * deserialize, and deserialize fills both fields eagerly in the constructor.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.zalrobex.weplansdk.ConnectivityInfo.Capabilities
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class TransportCapabilitiesAdapter : JsonSerializerDeserializer<ConnectivityInfo> {

    private class ConnectionImpl(json: JsonObject): ConnectivityInfo {
        override val transport: TransportType
        override val capabilities: Capabilities

        init {
            // Reads back the code written by serialize; with no "transport" key, the type is
            // Unknown.
            transport = json.get("transport")?.asInt?.let {
                TransportType.fromCode(it)
            } ?: TransportType.Unknown

            // Only an absent key yields EmptyCapabilities; any present value is handed to the
            // nested Gson.
            capabilities = if (json.has("capabilities").not()) {
                Capabilities.EmptyCapabilities
            } else {
                gson.fromJson(json.get("capabilities"), Capabilities::class.java)
            }
        }

    }

    companion object {
        private val gsonLazy = lazy {
            RegistryGsonFactory.createGson(listOf(Capabilities::class.java))
        }

        private val gson by gsonLazy

    }

    override fun serialize(src: ConnectivityInfo?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return src?.let {
            JsonObject().apply {
                addProperty("transport", it.transport.code)
                add("capabilities", gson.toJsonTree(it.capabilities, Capabilities::class.java))
            }
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ConnectivityInfo? {
        // A non-object element throws ClassCastException, and a null input gives null.
        return json?.let { ConnectionImpl(it as JsonObject) }
    }

}
