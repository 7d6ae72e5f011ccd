package com.zalrobex.weplansdk

/**
 * Defines the type of domain for a network connection.
 */
enum class NetworkType(val code: Int, description: String) {
    Unknown(-1, "Unknown"),
    WWAN(1, "Wireless Wide Area Networks (Cellular)"),
    WLAN(2, "Wireless Local Area Networks (Wifi)");

    companion object {
        /**
         * An unmatched code, e.g. 0, maps to Unknown instead of throwing.
         */
        fun fromCode(code: Int): NetworkType {
            return values()
                .firstOrNull { it.code == code }
                    ?: Unknown
        }
    }
}
