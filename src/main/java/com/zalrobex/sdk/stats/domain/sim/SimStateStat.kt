/*
 * Maps SIM states between the SDK's own codes and Android's codes, where each Android code is the
 * SDK code plus one.
 */
package com.zalrobex.sdk.stats.domain.sim

enum class SimStateStat(val value: Int, val androidValue: Int) {
    Unknown(-1, 0),
    Absent(0, 1),
    PinRequired(1, 2),
    PukRequired(2, 3),
    NetworkLocked(3, 4),
    Ready(4, 5),
    NotReady(5, 6),
    PermDisabled(6, 7),
    CardIoError(7, 8),
    CardRestricted(8, 9);

    companion object {
        /**
         * Searches by androidValue, so 5 gives Ready and any unmatched code gives Unknown.
         */
        fun parseFromAndroid(androidValue: Int): SimStateStat {
            return values().firstOrNull { it.androidValue == androidValue } ?: Unknown
        }
    }
}
