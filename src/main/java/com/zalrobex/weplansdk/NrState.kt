/*
 * Maps integer codes to NR states; any unmatched code, such as 0, falls back to None.
 */
package com.zalrobex.weplansdk

enum class NrState(val value: Int, active: Boolean) {
    None(-1, false),
    Restricted(1, true),
    NotRestricted(2, true),
    Connected(3, true);

    companion object {
        fun fromValue(value: Int): NrState {
            return values().firstOrNull { it.value == value } ?: None
        }
    }
}
