/*
 * Converts NetworkFeatureFlags to a JSON object with three boolean keys and back. serialize writes
 * isRestricted, isSupported and isBlocked under nrAvailable, enDcAvailable and dcNrRestricted.
 * NrStateJson reads those same keys, so a round trip keeps all three values. A missing key falls
 * back to the matching NetworkFeatureFlags.AlwaysEnabled value. isEnabled is never stored and
 * always comes from AlwaysEnabled.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class NrStateSerializer : JsonSerializerDeserializer<NetworkFeatureFlags> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): NetworkFeatureFlags? {
        // A JSON element that is not an object makes the cast throw ClassCastException, and a null
        // input returns null.
        return json?.let { NrStateJson(it as JsonObject) }
    }

    override fun serialize(src: NetworkFeatureFlags?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return src?.let {
            JsonObject().apply {
                addProperty("nrAvailable", it.isRestricted())
                addProperty("enDcAvailable", it.isSupported())
                addProperty("dcNrRestricted", it.isBlocked())
            }
        }
    }

    private class NrStateJson(json: JsonObject) : NetworkFeatureFlags {

        /**
         * Values are read once when the object is built, so later changes to the JsonObject do not
         * affect this instance.
         */
        private val nrAvailable = json.get("nrAvailable")?.asBoolean ?: NetworkFeatureFlags.AlwaysEnabled.isRestricted()
        private val enDcAvailable = json.get("enDcAvailable")?.asBoolean ?: NetworkFeatureFlags.AlwaysEnabled.isSupported()
        private val dcNrRestricted = json.get("dcNrRestricted")?.asBoolean ?: NetworkFeatureFlags.AlwaysEnabled.isBlocked()

        override fun isEnabled(): Boolean = NetworkFeatureFlags.AlwaysEnabled.isEnabled()

        override fun isRestricted(): Boolean {
            return nrAvailable
        }

        override fun isSupported(): Boolean {
            return enDcAvailable
        }

        override fun isBlocked(): Boolean {
            return dcNrRestricted
        }
    }
}
