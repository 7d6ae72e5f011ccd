/*
 * Converts a NetworkDevice to and from a JSON object with "ip" and "mac" keys. Serializing writes
 * the device name under "mac". Deserializing wraps the object in a view that reads both keys only
 * when first asked for.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class NetworkIdentityAdapter: JsonSerializerDeserializer<NetworkDevice> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): NetworkDevice? {
        return json?.let {
            // A null element gives a null device; any element that is not a JSON object fails this
            // cast.
            JsonNetworkIdentity(it as JsonObject)
        }
    }

    override fun serialize(src: NetworkDevice?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return src?.let {
            JsonObject().apply {
                addProperty("ip", it.ip)
                addProperty("mac", it.name)
            }
        }
    }

    private class JsonNetworkIdentity(json: JsonObject): NetworkDevice {
        /**
         * Lazy reads mean a missing or non-string key fails on first access, not inside
         * deserialize.
         */
        override val ip: String by lazy { json.get("ip").asString }
        private val mac: String by lazy { json.get("mac").asString }

        override val name: String get() = mac
    }
}
