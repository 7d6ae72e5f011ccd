/*
 * Converts link capabilities to and from Gson JSON. quality is written as linkDownstreamBandwidth
 * and bandwidth as linkUpstreamBandwidth. transports become capabilityList, a list of integer
 * capability ids. Deserializing wraps the JSON object in a read-only view that extracts every
 * field when it is built. A round trip keeps values in place; quality 50 is written under the
 * downstream key and read back into quality.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class LinkCapabilitiesAdapter : JsonSerializerDeserializer<ConnectivityInfo.Capabilities?> {

    private class LinkCapabilitiesJson(json: JsonObject): ConnectivityInfo.Capabilities {

        /**
         * A missing key falls back to EmptyCapabilities.quality.
         */
        private val downstreamBandwidth: Int = json.get("linkDownstreamBandwidth")?.asInt ?: ConnectivityInfo.Capabilities.EmptyCapabilities.quality
        /**
         * A missing key falls back to EmptyCapabilities.bandwidth.
         */
        private val upstreamBandwidth: Int = json.get("linkUpstreamBandwidth")?.asInt ?: ConnectivityInfo.Capabilities.EmptyCapabilities.bandwidth
        /**
         * Without capabilityList the transports are empty; otherwise each integer is mapped
         * through NetworkCapability.fromId, in order.
         */
        private val capabilities: List<NetworkCapability> = if (json.has("capabilityList")) {
            gson.fromJson<List<Int>>(json.getAsJsonArray("capabilityList"), intListType).map {
                NetworkCapability.fromId(
                    it
                )
            }
        } else {
            listOf()
        }

        override val transports: List<NetworkCapability> = capabilities

        override val quality: Int = downstreamBandwidth

        override val bandwidth: Int = upstreamBandwidth

        override fun matches(capabilities: ConnectivityInfo.Capabilities): Boolean {
            return super.matches(capabilities)
        }

    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ConnectivityInfo.Capabilities? {
        return json?.let {
            // A null element gives null; an element that is not a JSON object fails the cast with
            // ClassCastException.
            LinkCapabilitiesJson(it as JsonObject)
        }
    }

    override fun serialize(src: ConnectivityInfo.Capabilities?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        // Null capabilities serialize to a null element instead of an empty object.
        if(src == null) return null

        val jsonObject = JsonObject().apply {
            addProperty("linkDownstreamBandwidth", src.quality)
            addProperty("linkUpstreamBandwidth", src.bandwidth)
            // Writes ids in the same form that the deserializer maps back through
            // NetworkCapability.fromId.
            add("capabilityList", gson.toJsonTree(src.transports.map { it.capabilityId }, intListType))
        }

        return jsonObject
    }

    companion object {
        /**
         * Built on first use and shared by all instances; here it only converts integer lists.
         */
        private val gsonLazy = lazy { GsonBuilder().excludeFieldsWithoutExposeAnnotation().create() }
        private val gson: Gson by gsonLazy
        /**
         * TypeToken keeps the List<Int> element type that erasure would otherwise drop.
         */
        private val intListType: Type = object: TypeToken<List<Int>>() {}.type
    }
}
