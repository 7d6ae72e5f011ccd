/*
 * Maps integer status codes to states with an active flag; an unmatched code such as 5 falls back
 * to UNKNOWN.
 */
package com.zalrobex.weplansdk

enum class NetworkStatus(val value: Int, val isActive: Boolean) {
    UNKNOWN(-1, false), ACTIVE(1, true), INACTIVE(0, false);

    companion object {
        fun fromValue(value: Int): NetworkStatus {
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
