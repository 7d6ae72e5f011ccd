/*
 * Decodes the mobility interval settings from JSON into MobilityIntervalSettings. Each field
 * starts at the matching value of DefaultMobilityIntervalSettings, so Gson overwrites only the
 * keys present in the reply, and any missing key keeps its default.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response

import com.zalrobex.weplansdk.MobilityIntervalSettings
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MobilityIntervalSettingsResponse : MobilityIntervalSettings {

    @SerializedName("enabled")
    @Expose
    override val isEnabled: Boolean =
        MobilityIntervalSettings.DefaultMobilityIntervalSettings.isEnabled

    /**
     * Stored under the JSON key minWindowMobilityChange, while the interface names the value
     * minWindowsForMobilityChange. The getter at the end of the class bridges the two names, so
     * renaming either side must keep both in line.
     */
    @SerializedName("minWindowMobilityChange")
    @Expose
    private val minWindowMobilityChange: Int =
        MobilityIntervalSettings.DefaultMobilityIntervalSettings.minWindowsForMobilityChange

    @SerializedName("hintMaxTimeCellMinutes")
    @Expose
    override val hintMaxTimeCellMinutes: Int =
        MobilityIntervalSettings.DefaultMobilityIntervalSettings.hintMaxTimeCellMinutes

    @SerializedName("hintNeighboringCellsMin")
    @Expose
    override val hintNeighboringCellsMin: Int =
        MobilityIntervalSettings.DefaultMobilityIntervalSettings.hintNeighboringCellsMin

    @SerializedName("hintCellsMinForInVehicle")
    @Expose
    override val hintCellsMinForInVehicle: Int =
        MobilityIntervalSettings.DefaultMobilityIntervalSettings.hintCellsMinForInVehicle

    @SerializedName("hintCellsMaxForStill")
    @Expose
    override val hintCellsMaxForStill: Int =
        MobilityIntervalSettings.DefaultMobilityIntervalSettings.hintCellsMaxForStill

    @SerializedName("hintConcentratedCellsMinForInVehicle")
    @Expose
    override val hintConcentratedCellsMinForInVehicle: Int =
        MobilityIntervalSettings.DefaultMobilityIntervalSettings.hintConcentratedCellsMinForInVehicle

    /**
     * The only Double setting here; every other value except isEnabled is an Int.
     */
    @SerializedName("triggerLockGpsSpeed")
    @Expose
    override val triggerLockGpsSpeed: Double =
        MobilityIntervalSettings.DefaultMobilityIntervalSettings.triggerLockGpsSpeed

    @SerializedName("unlockStillLocationDistance")
    @Expose
    override val unlockStillLocationDistance: Int =
        MobilityIntervalSettings.DefaultMobilityIntervalSettings.unlockStillLocationDistance

    /**
     * Reads the private field on each access, so it returns the decoded value, or the default when
     * the key was absent.
     */
    override val minWindowsForMobilityChange: Int
        get() = minWindowMobilityChange
}
