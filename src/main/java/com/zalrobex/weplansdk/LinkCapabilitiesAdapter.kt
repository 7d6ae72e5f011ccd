package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class LinkCapabilitiesAdapter : JsonSerializerDeserializer<NetworkInfoCapabilities?> {

    private class LinkCapabilitiesJson(json: JsonObject): NetworkInfoCapabilities {

        /**
         * Quality is stored as linkDownstreamBandwidth and bandwidth as linkUpstreamBandwidth, in
         * both directions. Missing keys fall back to the EmptyCapabilities values.
         */
        private val downstreamBandwidth: Int = json.get("linkDownstreamBandwidth")?.asInt ?: NetworkInfoCapabilities.EmptyCapabilities.getQuality()
        private val upstreamBandwidth: Int = json.get("linkUpstreamBandwidth")?.asInt ?: NetworkInfoCapabilities.EmptyCapabilities.getBandwidth()
        /**
         * Capabilities are stored as a list of int ids and mapped back through
         * NetworkCapability.fromId.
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

        override fun getTransports(): List<NetworkCapability> = capabilities

        override fun getQuality(): Int = downstreamBandwidth

        override fun getBandwidth(): Int = upstreamBandwidth

        override fun matches(capabilities: NetworkInfoCapabilities): Boolean {
            return NetworkInfoCapabilities.areEquivalent(this, capabilities)
        }

    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): NetworkInfoCapabilities? {
        return json?.let {
            // A JSON element that is not an object throws ClassCastException.
            LinkCapabilitiesJson(it as JsonObject)
        }
    }

    override fun serialize(src: NetworkInfoCapabilities?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        // A null source serializes to null, not to an empty object.
        if(src == null) return null

        val jsonObject = JsonObject().apply {
            addProperty("linkDownstreamBandwidth", src.getQuality())
            addProperty("linkUpstreamBandwidth", src.getBandwidth())
            add("capabilityList", gson.toJsonTree(src.getTransports().map { it.capabilityId }, intListType))
        }

        return jsonObject
    }

    companion object {
        private val gsonLazy = lazy { GsonBuilder().excludeFieldsWithoutExposeAnnotation().create() }
        private val gson: Gson by gsonLazy
        /**
         * A TypeToken keeps the List<Int> element type for Gson despite generic erasure.
         */
        private val intListType: Type = object: TypeToken<List<Int>>() {}.type
    }
}
