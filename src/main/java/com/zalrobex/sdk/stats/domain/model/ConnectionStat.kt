/*
 * Maps connection types to numeric codes and readable names, with UNKNOWN as the fallback for both
 * lookups.
 */
package com.zalrobex.sdk.stats.domain.model

/**
 * Enumeration with existing connection types.
 */
enum class ConnectionStat(val type: Int, val readableName: String) {
    UNKNOWN(-1, "Unknown"),
    WIFI(1, "Wifi"),
    MOBILE(2, "Mobile"),
    ROAMING(3, "Roaming"),
    TETHERING(4, "Tethering");

    companion object {
        /**
         * Codes that are not listed, such as 0, give UNKNOWN.
         */
        fun get(type: Int): ConnectionStat {
            return values().firstOrNull { it.type == type } ?: UNKNOWN
        }

        /**
         * Exact, case-sensitive match on readableName.
         */
        fun get(readableName: String): ConnectionStat {
            return values().firstOrNull { it.readableName == readableName } ?: UNKNOWN
        }
    }
}
