/*
 * fromOrdinal returns the constant at that position, so 0 gives None, 9 gives Sensor and 10 gives
 * None. Reordering the constants changes what stored ordinals decode to.
 */
package com.zalrobex.weplansdk

enum class SdkReason {
    None,
    SDK,
    MultiSim,
    Legacy,
    Power,
    Device,
    Alarm,
    Action,
    Permission,
    Sensor;

    companion object {
        fun fromOrdinal(ordinal: Int): SdkReason {
            values().forEach {
                if (it.ordinal == ordinal) return it
            }

            return None
        }
    }
}
