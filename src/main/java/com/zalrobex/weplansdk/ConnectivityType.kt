package com.zalrobex.weplansdk

enum class ConnectivityType(val code: Int) {
    UNKNOWN(-1),
    WIFI(1),
    MOBILE(2),
    ROAMING(3),
    TETHERING(4);

    companion object {
        /**
         * Any code without a matching entry, such as 0 or 5, becomes UNKNOWN instead of throwing.
         */
        fun fromCode(code: Int): ConnectivityType {
            return values().firstOrNull { it.code == code } ?: UNKNOWN
        }
    }

    fun isRoaming(): Boolean {
        return (this == ROAMING)
    }

    fun isWifi(): Boolean {
        return (this == WIFI)
    }

    fun isUnknown(): Boolean {
        return (this == UNKNOWN)
    }
}
