/*
 * Describes the tunable thresholds for mobility interval detection and converts them to and from
 * JSON. One converter, built by RegistryGsonFactory for the interface type, serves both
 * toJsonString and parse. It is created lazily on first use and then reused.
 * DefaultMobilityIntervalSettings supplies fixed values, with the feature turned off.
 */
package com.zalrobex.weplansdk

interface MobilityIntervalSettings {

    val isEnabled: Boolean
    val minWindowsForMobilityChange: Int
    val triggerLockGpsSpeed: Double
    val unlockStillLocationDistance: Int
    val hintMaxTimeCellMinutes: Int
    val hintNeighboringCellsMin: Int
    val hintConcentratedCellsMinForInVehicle: Int
    val hintCellsMinForInVehicle: Int
    val hintCellsMaxForStill: Int

    fun toJsonString(): String {
        return registry.toJson(this)
    }

    companion object {
        /**
         * Built on first access and then shared, so every implementation is serialized and parsed
         * the same way.
         */
        private val registry: JsonConverter<MobilityIntervalSettings> by lazy {
            RegistryGsonFactory.newSerializer(MobilityIntervalSettings::class.java)
        }

        /**
         * A null string returns null without building the converter; otherwise the converter's
         * result is returned as is.
         */
        fun parse(string: String?): MobilityIntervalSettings? {
            return string?.let {
                registry.fromJson(it)
            }
        }
    }

    object DefaultMobilityIntervalSettings : MobilityIntervalSettings {
        override val isEnabled: Boolean = false
        override val minWindowsForMobilityChange: Int = 3
        override val triggerLockGpsSpeed: Double = 5.8
        override val unlockStillLocationDistance: Int = 50
        override val hintMaxTimeCellMinutes: Int = 15
        override val hintNeighboringCellsMin: Int = 7
        override val hintConcentratedCellsMinForInVehicle: Int = 6
        override val hintCellsMinForInVehicle: Int = 4
        override val hintCellsMaxForStill: Int = 1
    }
}
