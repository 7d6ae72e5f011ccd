/*
 * Converts a location profile config to and from a flat JSON object with eight string keys, one
 * per activity type, each holding a ThroughputLevel value. Deserializing wraps the incoming object
 * in a private class that reads every key when it is constructed. Serializing writes the same
 * eight keys from the config's profiles. The key names on both sides must match for a round trip
 * to work.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ActivityProfileAdapter :
    JsonDeserializer<MobilityAwareLocationRepository.LocationProfileConfig>,
    JsonSerializer<MobilityAwareLocationRepository.LocationProfileConfig> {

    /**
     * All eight keys are read eagerly at construction. For a missing key, get returns null and
     * reading asString on it throws, so no default level is used.
     */
    private class JsonActivityProfile(json: JsonObject) : MobilityAwareLocationRepository.LocationProfileConfig {

        override val onFootProfile = ThroughputLevel.fromValue(json.get("onFoot").asString)

        override val walkingProfile = ThroughputLevel.fromValue(json.get("walking").asString)

        override val runningProfile = ThroughputLevel.fromValue(json.get("running").asString)

        override val inVehicleProfile = ThroughputLevel.fromValue(json.get("inVehicle").asString)

        override val onBicycleProfile = ThroughputLevel.fromValue(json.get("onBicycle").asString)

        override val stillProfile = ThroughputLevel.fromValue(json.get("still").asString)

        override val tiltingProfile = ThroughputLevel.fromValue(json.get("tilting").asString)

        override val unknownProfile = ThroughputLevel.fromValue(json.get("unknown").asString)

    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MobilityAwareLocationRepository.LocationProfileConfig {
        // The cast throws when the element is not a JSON object, for example a JSON array or null.
        return JsonActivityProfile(json as JsonObject)
    }

    override fun serialize(
        src: MobilityAwareLocationRepository.LocationProfileConfig?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonObject().apply {
            // A null source yields an empty object rather than JSON null.
            src?.let {
                addProperty("onFoot", it.onFootProfile.value)
                addProperty("walking", it.walkingProfile.value)
                addProperty("running", it.runningProfile.value)
                addProperty("inVehicle", it.inVehicleProfile.value)
                addProperty("onBicycle", it.onBicycleProfile.value)
                addProperty("still", it.stillProfile.value)
                addProperty("tilting", it.tiltingProfile.value)
                addProperty("unknown", it.unknownProfile.value)
            }
        }
    }


}
