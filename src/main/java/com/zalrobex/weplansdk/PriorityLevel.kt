/*
 * Maps integer priorities to levels. fromValue returns the first level with a matching value, or
 * UNKNOWN for any unmatched value, such as 7.
 */
package com.zalrobex.weplansdk

enum class PriorityLevel(val value: Int) {

    UNKNOWN(-1),
    NONE (0),
    MIN(1),
    MAX(5),
    LOW(2),
    HIGH(4),
    DEFAULT(3),
    UNSPECIFIED(-1000);

    companion object {
        fun fromValue(value: Int): PriorityLevel {
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
