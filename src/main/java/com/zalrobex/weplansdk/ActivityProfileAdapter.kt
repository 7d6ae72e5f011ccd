package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ActivityProfileAdapter :
    JsonDeserializer<LocationProfileRepository2.LocationProfileConfig>,
    JsonSerializer<LocationProfileRepository2.LocationProfileConfig> {

    /**
     * Every property is read once, at construction. All eight keys must be present as strings, or
     * building the object throws.
     */
    private class JsonActivityProfile(json: JsonObject) : LocationProfileRepository2.LocationProfileConfig {

        override val onFootProfile = ThroughputLevel.get(json.get("onFoot").asString)

        override val walkingProfile = ThroughputLevel.get(json.get("walking").asString)

        override val runningProfile = ThroughputLevel.get(json.get("running").asString)

        override val inVehicleProfile = ThroughputLevel.get(json.get("inVehicle").asString)

        override val onBicycleProfile = ThroughputLevel.get(json.get("onBicycle").asString)

        override val stillProfile = ThroughputLevel.get(json.get("still").asString)

        override val tiltingProfile = ThroughputLevel.get(json.get("tilting").asString)

        override val unknownProfile = ThroughputLevel.get(json.get("unknown").asString)

    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LocationProfileRepository2.LocationProfileConfig {
        // A null or non-object element fails this cast instead of returning null.
        return JsonActivityProfile(json as JsonObject)
    }

    override fun serialize(
        src: LocationProfileRepository2.LocationProfileConfig?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null source serializes to an empty object, not JSON null. The keys written here must
        // match the ones read in JsonActivityProfile, or a stored config cannot be read back.
        return JsonObject().apply {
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
