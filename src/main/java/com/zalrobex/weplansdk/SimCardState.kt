/*
 * Lists SIM states, each with a code one higher than its raw value; only code is kept as a
 * property.
 */
package com.zalrobex.weplansdk

enum class SimCardState(rawCode: Int, val code: Int) {
    Unknown(-1, 0), // SimState: Unknown value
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
         * Lookup uses the shifted code: fromCode(5) gives Ready, fromCode(4) gives NetworkLocked,
         * and any unlisted code gives Unknown.
         */
        fun fromCode(code: Int): SimCardState {
            return values().firstOrNull { it.code == code } ?: Unknown
        }
    }
}
