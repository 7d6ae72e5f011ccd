/*
 * Screen states parsed from exact names, with Unknown for any other string.
 */
package com.zalrobex.sdk.stats.domain.model

enum class ScreenStat(val value: String) {
    Unknown("Unknown"),
    On("On"),
    Off("Off");

    companion object {
        fun get(value: String): ScreenStat {
            return ScreenStat.values().find { it.value == value } ?: Unknown
        }
    }
}
