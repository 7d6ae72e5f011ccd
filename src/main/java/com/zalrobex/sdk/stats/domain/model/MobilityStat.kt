/*
 * Activity states whose toString returns readableName, so get(state.toString()) recovers the
 * state; unmatched text maps to UNKNOWN.
 */
package com.zalrobex.sdk.stats.domain.model

enum class MobilityStat(
    val readableName: String,
    val isValid: Boolean = true
) {
    UNINITIALIZED("Uninitialized", false),
    IN_VEHICLE("InVehicle"),
    ON_BICYCLE("OnBicycle"),
    ON_FOOT("OnFoot"),
    RUNNING("Running"),
    STILL("Still"),
    TILTING("Tilting", false),
    UNKNOWN("Unknown", false),
    WALKING("Walking");

    override fun toString(): String {
        return this.readableName
    }

    companion object {
        fun get(text: String): MobilityStat {
            return MobilityStat.values().find { mobilityStat -> mobilityStat.readableName == text } ?: UNKNOWN
        }
        /**
         * Returns the six valid entries in declaration order, leaving out UNINITIALIZED, TILTING
         * and UNKNOWN.
         */
        fun getValidList(): List<MobilityStat> {
            return values().filter {  it.isValid }
        }
    }
}
