/*
 * Converts MobilityIntervalSettings to and from Gson JSON objects. deserialize wraps the object in
 * a private implementation that reads every field once, at construction, and uses
 * DefaultMobilityIntervalSettings for any missing key. serialize writes each property back under
 * the same keys. Several keys differ from the property names, such as minWindowsMobilityChange for
 * minWindowsForMobilityChange, so a key must change on both sides together or values written by
 * serialize will read back as defaults.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.zalrobex.weplansdk.MobilityIntervalSettings.DefaultMobilityIntervalSettings
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class MobilityConfigSerializer: JsonSerializerDeserializer<MobilityIntervalSettings> {

    private class JsonMobilityConfig(json: JsonObject): MobilityIntervalSettings {
        /**
         * Uses the interface's default toJsonString.
         */
        override fun toJsonString(): String = super.toJsonString()

        /**
         * A missing key gives null and so the default, but an explicit JSON null is a JsonNull,
         * and its asBoolean or asInt throws instead of falling back.
         */
        override val isEnabled: Boolean = json["isEnabled"]?.asBoolean ?: DefaultMobilityIntervalSettings.isEnabled
        override val minWindowsForMobilityChange: Int = json["minWindowsMobilityChange"]?.asInt ?: DefaultMobilityIntervalSettings.minWindowsForMobilityChange
        override val hintMaxTimeCellMinutes: Int = json["hintMaxTimeCellMinutes"]?.asInt ?: DefaultMobilityIntervalSettings.hintMaxTimeCellMinutes
        override val hintNeighboringCellsMin: Int = json["hintNeighboringCellsMin"]?.asInt ?: DefaultMobilityIntervalSettings.hintNeighboringCellsMin
        override val hintCellsMinForInVehicle: Int = json["hintCellsMinInVehicle"]?.asInt ?: DefaultMobilityIntervalSettings.hintCellsMinForInVehicle
        override val hintCellsMaxForStill: Int = json["hintCellsMaxStill"]?.asInt ?: DefaultMobilityIntervalSettings.hintCellsMaxForStill
        override val hintConcentratedCellsMinForInVehicle: Int = json["hintConcentratedCellsMinInVehicle"]?.asInt ?: DefaultMobilityIntervalSettings.hintConcentratedCellsMinForInVehicle
        override val triggerLockGpsSpeed: Double = json["triggerLockGpsSpeed"]?.asDouble ?: DefaultMobilityIntervalSettings.triggerLockGpsSpeed
        override val unlockStillLocationDistance: Int = json["unlockStillLocationDistance"]?.asInt ?: DefaultMobilityIntervalSettings.unlockStillLocationDistance
    }

    /**
     * A null element yields null settings, and a non-object element such as an array fails the
     * JsonObject cast.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): MobilityIntervalSettings? = json?.let { JsonMobilityConfig(it as JsonObject) }

    /**
     * A null source gives null; otherwise every property is written, defaults included.
     */
    override fun serialize(src: MobilityIntervalSettings?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? = src?.run {
        JsonObject().apply {
            addProperty("isEnabled", isEnabled)
            addProperty("minWindowsMobilityChange", minWindowsForMobilityChange)
            addProperty("hintMaxTimeCellMinutes", hintMaxTimeCellMinutes)
            addProperty("hintNeighboringCellsMin", hintNeighboringCellsMin)
            addProperty("hintCellsMinInVehicle", hintCellsMinForInVehicle)
            addProperty("hintCellsMaxStill", hintCellsMaxForStill)
            addProperty("hintConcentratedCellsMinInVehicle", hintConcentratedCellsMinForInVehicle)
            addProperty("triggerLockGpsSpeed", triggerLockGpsSpeed)
            addProperty("unlockStillLocationDistance", unlockStillLocationDistance)
        }
    }
}
