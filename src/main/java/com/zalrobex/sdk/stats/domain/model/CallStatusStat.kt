/*
 * Call states, each keyed by a string value.
 */
package com.zalrobex.sdk.stats.domain.model

enum class CallStatusStat(val value: String) {
    Unknown("Unknown"),
    Idle("Idle"),
    Ringing("Ringing"),
    Offhook("Offhook");


    companion object {
        /**
         * Exact, case-sensitive match on value; any other string, such as "idle", gives Unknown.
         */
        fun get(value: String): CallStatusStat {
            return values().firstOrNull { it.value == value } ?: Unknown
        }
    }
}
